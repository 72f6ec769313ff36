/*
 * Sends the binding activity's three encrypted POST requests through the ApiClient singleton, each
 * with the current user's token from CoreData, and reduces every JSON reply to one listener call:
 * onSuccess when "code" is 0, else onFailure with "msg" or the exception text. onBindFinished
 * optionally reports a login to the game listener, then finishes the activity.
 */
package com.fenterex;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

import org.json.JSONObject;

public final class BindInfoController {
    private LSBindInfoActivity activity;

    public interface BindListener {
        void onSuccess();
        void onFailure(String msg);
    }

    public BindInfoController(LSBindInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * The token is read when the request is sent, not when the reply arrives.
     */
    public final void bindIdCard(String name, String idCard, final BindListener listener) {
        ApiClient.getInstance().checkRealName(activity, name, idCard, CoreData.getInstance().getUser().getToken(),new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply without "code" counts as failure through the -1 default, e.g.
                    // {"msg":"busy"} gives onFailure("busy"); without "msg" the text is "unknow".
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(json.optString("msg", "unknow"));
                    }
                } catch (Exception e) {
                    // getMessage() can be null, so listeners must accept a null failure message.
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }

    public final void sendPhoneCode(String phone, final BindListener listener) {
        ApiClient.getInstance().sendPhoneCode(activity, phone, CoreData.getInstance().getUser().getToken(),new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(json.optString("msg", "unknow"));
                    }
                } catch (Exception e) {
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }

    public final void verifyPhoneCode(String phone, String code, final BindListener listener) {
        ApiClient.getInstance().bindPhone(activity, phone, code, CoreData.getInstance().getUser().getToken(),new Callback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // This int shadows the String parameter code, which is already sent; renaming
                    // either changes which one later lines see.
                    int code = json.optInt("code", -1);
                    if (code == 0) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(json.optString("msg", "unknow"));
                    }
                } catch (Exception e) {
                    listener.onFailure(e.getMessage());
                }
            }
        });
    }

    /**
     * With showTip true the game listener gets login code 0 and the token; the activity is
     * finished either way.
     */
    public final void onBindFinished(boolean showTip) {
        if (showTip) {
            CoreData.getInstance().getListener().login(0, CoreData.getInstance().getUser().getToken());

        }
        activity.finish();
    }

}
