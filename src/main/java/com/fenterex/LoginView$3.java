package com.fenterex;

import android.view.View;
import android.view.animation.Animation;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;

import org.json.JSONObject;

final class LoginView$3 implements View.OnClickListener {

    final PhoneRegisterView loginView;

    LoginView$3(PhoneRegisterView loginView) {
        this.loginView = loginView;
    }

    @Override
    public final void onClick(View v) {
        final Animation animation = this.loginView.getAnimation();
        // Clicks are ignored until any running animation has ended.
        if (animation == null || animation.hasEnded()) {
            if (v == PhoneRegisterView.getHelpButton(this.loginView)) {
                PhoneRegisterView.getPresenter(this.loginView).showDialog();
            } else if (v == PhoneRegisterView.getOtherAccountView(this.loginView)) {
                PhoneRegisterView.getPresenter(this.loginView).switchPage();
            } else if (v == PhoneRegisterView.getSendButton(this.loginView)) {
                PhoneRegisterView.getPresenter(this.loginView).sendVerifyCode(PhoneRegisterView.getPhone(this.loginView), new Callback() {
                    @Override
                    public final void callback(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // optInt defaults to -1, so a reply without "code" counts as failure.
                            // Only code 0 starts the countdown.
                            if (json.optInt("code", -1) == 0) {
                                PhoneRegisterView.getSendButton(loginView).setTextColor(ResourceUtil.getColor(loginView.getContext(), "ls_text_gray_dark"));
                                PhoneRegisterView.getSendButton(loginView).setEnabled(false);
                                PhoneRegisterView.getCountDownTimer(loginView).start();
                            } else {
                                // getString throws if "msg" is absent. The catch below then toasts
                                // the exception message instead.
                                ToastUtil.mctoast(loginView.getContext(), json.getString("msg"), 0L);
                            }
                        } catch (Exception e) {
                            // Replies that are not valid JSON also land here and are shown as a
                            // toast.
                            ToastUtil.mctoast(loginView.getContext(), e.getMessage(), 0L);
                        }

                    }
                });
            }
        }
    }
}
