/*
 * Connects the login/register activity to LoginManager: it forwards phone/code login and
 * verify-code requests and reacts to failed login responses in the UI. The web dialog and the
 * shake animation are created on first use and reused afterwards.
 */
package com.fenterex;

import android.widget.TextView;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.views.weidgets.CodeEditView;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginPanel {
    LoginRegisterActivity                    activity;
    private WebDialog                        dialog;
    ShakeAnimation                           shakeAnimation;

    public LoginPanel (LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public final void switchPage() {
        this.activity.switchPage(4, 2);
    }

    public final void showDialog() {
        if (this.dialog == null) {
            this.dialog = new WebDialog(this.activity);
        }
        this.dialog.show();
    }

    public final void submitLogin(final TextView messageView, final CodeEditView codeView, String phone, String code) {
        LoginManager.getInstance().loginAccount(this.activity, phone, code, new Callback() {
            @Override
            public final void callback(String data) {
                try {
                    JSONObject body = new JSONObject(data);
                    // A missing code reads as -1, so any response without code 0 counts as a
                    // failure; a code of 0 leaves the views untouched here.
                    if (body.optInt("code", -1) != 0) {
                        // On failure, the entered code is cleared, the activity's content
                        // container shakes and the server's msg text is shown, which is empty when
                        // absent.
                        codeView.clear();
                        if (LoginPanel.this.shakeAnimation == null) {
                            LoginPanel.this.shakeAnimation = new ShakeAnimation();
                        }
                        LoginPanel.this.activity.contentContainer.startAnimation(LoginPanel.this.shakeAnimation);
                        messageView.setText(body.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void sendVerifyCode(String phone, Callback callback) {
        LoginManager.getInstance().sendVerifyCode(this.activity, phone, callback);
    }
}
