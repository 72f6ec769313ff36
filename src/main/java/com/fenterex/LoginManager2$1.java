/*
 * Turns the server's JSON reply to a login request into a LoginCallback result: onSuccess when
 * code is 0, otherwise onFailure with the reply's msg.
 */
package com.fenterex;

import com.fenterex.lib.http.Callback;

import org.json.JSONObject;

final class LoginManager2$1 implements Callback {
    final LoginManager2 manager;
    final LoginManager2.LoginCallback loginCallback;

    LoginManager2$1(LoginManager2 manager, LoginManager2.LoginCallback loginCallback) {
        this.manager = manager;
        this.loginCallback = loginCallback;
    }

    @Override
    public final void callback(String jsonData) {
        try {
            JSONObject jSONObject = new JSONObject(jsonData);
            // A missing code reads as -1, and a missing msg as "unknow". Text that is not JSON
            // reports the exception message.
            if (jSONObject.optInt("code", -1) == 0) {
                loginCallback.onSuccess();
            } else {
                loginCallback.onFailure(jSONObject.optString("msg", "unknow"));
            }
        } catch (Exception e) {
            loginCallback.onFailure(e.getMessage());
        }
    }
}
