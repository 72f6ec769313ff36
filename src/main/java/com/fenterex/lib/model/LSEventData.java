/*
 * Event data as a JSONObject subclass, so the object itself is the JSON body. Build fills one
 * fresh instance key by key, and build() hands out that same instance. The getters read eid,
 * drname and drlevel back with opt calls, which give 0 or an empty string when a key is missing.
 */
package com.fenterex.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game event (eid) with the role it concerns, as the JSON body the SDK reports.
 */
public class LSEventData extends JSONObject {

    public LSEventData() {
    }

    /**
     * Copies data by writing it to text and parsing that text again, so the result is a separate
     * object.
     */
    public LSEventData(JSONObject data) throws JSONException {
        super(data.toString());
    }

    public int getEid() {
        return optInt("eid");
    }

    public String getDrname() {
        return optString("drname");
    }

    /**
     * setDrlevel stores the level as a String; optInt converts numeric text such as "12" to 12 and
     * gives 0 for text that is not a number.
     */
    public int getDrlevel() {
        return optInt("drlevel");
    }

    public static class Build {
        private final LSEventData data = new LSEventData();

        /**
         * Shared setter: a JSONException from put is printed and the key is left out, so the chain
         * of calls never breaks.
         */
        private Build put(String key, Object value) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Build setEid(int eid) {
            return put("eid", eid);
        }

        public Build setDsid(String dsid) {
            return put("dsid", dsid);
        }

        public Build setDsname(String dsname) {
            return put("dsname", dsname);
        }

        public Build setDrid(String drid) {
            return put("drid", drid);
        }

        public Build setDrname(String drname) {
            return put("drname", drname);
        }

        public Build setDrlevel(String drlevel) {
            return put("drlevel", drlevel);
        }

        public Build setDrbalance(String drbalance) {
            return put("drbalance", drbalance);
        }

        public Build setDrvip(String drvip) {
            return put("drvip", drvip);
        }

        public Build setDcountry(String dcountry) {
            return put("dcountry", dcountry);
        }

        public Build setDparty(String dparty) {
            return put("dparty", dparty);
        }

        public Build setRolectime(String rolectime) {
            return put("rolectime", rolectime);
        }

        public Build setRolelevelmtime(String rolelevelmtime) {
            return put("rolelevelmtime", rolelevelmtime);
        }

        public Build setDext(JSONObject dext) {
            return put("dext", dext);
        }

        /**
         * Returns the builder's own object, not a copy, so later setter calls on this Build still
         * change it.
         */
        public LSEventData build() {
            return data;
        }
    }
}
