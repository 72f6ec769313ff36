/*
 * Builds a JSON report of one red-packet grab attempt, putting the nine constructor arguments
 * under short keys. ReportFields holds the same values as plain mutable fields.
 */
package com.jh.ads;

import org.json.JSONException;
import org.json.JSONObject;

public final class RedPacketReportJson extends JSONObject {
    public RedPacketReportJson(int eventId, String userId, String adId, String adType, String packetId, String grabType, int grabStatus, String errorCode, String errorMsg) {
        try {
            // A null string argument leaves its key absent from the object.
            put("eid", eventId).put("uid", userId).put("gaid", adId).put("gatype", adType).put("gpid", packetId).put("gstype", grabType)
                    .put("gstatus", grabStatus).put("gcode", errorCode).put("gmsg", errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final class ReportFields {
        public int eventId;
        public String userId;
        public String adId;
        public String adType;
        public String packetId;
        public String grabType;
        public int grabStatus;
        public String errorCode;
        public String errorMsg;
    }
}
