package com.fenterex;

import android.content.Context;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

import org.json.JSONObject;

/**
 * Signs users in and up through the SDK server. A reply is kept by LoginManager2; the game learns
 * the login (code 0 and the token) once no phone binding or real-name step is pending, else the
 * binding page opens and reports it when done. activity is the login screen, null for a silent
 * login.
 */
public final class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void loginAccountAndFinish(final Context context, final String account, final String password, final LoginRegisterActivity activity) {
        ApiClient.getInstance().login(context, account, password, activity != null, new Callback() {
            @Override
            public void callback(String response) {
                finishLogin(context, response, account, password, activity);
            }
        });
    }

    /** Phone and SMS code login; the callback gets the reply as well. */
    public void loginAccount(final LoginRegisterActivity activity, String phone, String code, final Callback callback) {
        ApiClient.getInstance().post(activity, UrlConfig.smsLoginUrl, ApiClient.params("phone", phone, "code", code), true, new Callback() {
            @Override
            public void callback(String response) {
                callback.callback(response);
                finishLogin(activity, response, null, null, activity);
            }
        });
    }

    public void sendVerifyCode(LoginRegisterActivity activity, String phone, Callback callback) {
        ApiClient.getInstance().post(activity, UrlConfig.smsCodeUrl, ApiClient.params("phone", phone), true, callback);
    }

    /**
     * Signs up a new account with this password (the server names it). On the login screen the
     * register-success page then shows the account.
     */
    public void registerAccount(final Context context, final String password, final LoginRegisterActivity activity) {
        ApiClient.getInstance().post(context, UrlConfig.registerUrl, ApiClient.params("password", password), activity != null, new Callback() {
            @Override
            public void callback(String response) {
                try {
                    if (LoginManager2.handleLoginResponse(context, response, null, password, true)) {
                        if (activity != null) {
                            activity.switchPage(3, 1);
                        } else {
                            reportLogin(context);
                        }
                    } else if (activity == null) {
                        CoreData.getInstance().getListener().login(-1, new JSONObject(response).optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private static void finishLogin(Context context, String response, String account, String password, LoginRegisterActivity activity) {
        try {
            if (LoginManager2.handleLoginResponse(context, response, account, password, false)) {
                reportLogin(context);
                if (activity != null) {
                    activity.finish();
                }
            } else if (activity == null) {
                CoreData.getInstance().getListener().login(-1, new JSONObject(response).optString("msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void reportLogin(Context context) {
        if (!SdkState.needBindPhone && !SdkState.needIdCard && !SdkState.choose) {
            CoreData.getInstance().getListener().login(0, CoreData.getInstance().getUser().getToken());
        } else {
            context.startActivity(LSBindInfoActivity.createIntent(context));
        }
    }
}
