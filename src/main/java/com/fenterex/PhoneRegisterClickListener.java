/*
 * Handles taps on the code page's help, back and send controls, and ignores every tap while the
 * view's own animation is still running. Send asks the presenter for a new code for the page's
 * phone number. A reply with code 0 greys and disables the button and restarts the shared
 * countdown. Any other code, or a reply that cannot be parsed, is shown as a toast.
 */
package com.fenterex;

import android.view.View;
import android.view.animation.Animation;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;

import org.json.JSONObject;

final class PhoneRegisterClickListener implements View.OnClickListener {

    final PhoneRegisterView registerView;

    PhoneRegisterClickListener(PhoneRegisterView registerView) {
        this.registerView = registerView;
    }

    @Override
    public final void onClick(View v) {
        final Animation animation = this.registerView.getAnimation();
        // Taps only count when there is no animation or it has ended; taps during a slide do
        // nothing.
        if (animation == null || animation.hasEnded()) {
            if (v == PhoneRegisterView.getHelpButton(this.registerView)) {
                PhoneRegisterView.getPresenter(this.registerView).showDialog();
            } else if (v == PhoneRegisterView.getBackView(this.registerView)) {
                PhoneRegisterView.getPresenter(this.registerView).switchPage();
            } else if (v == PhoneRegisterView.getSendButton(this.registerView)) {
                PhoneRegisterView.getPresenter(this.registerView).sendVerifyCode(PhoneRegisterView.getPhone(this.registerView), new Callback() {
                    @Override
                    public final void callback(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // A missing code reads as -1 and goes to the toast branch. If msg is
                            // also absent, getString throws, and the catch toasts the exception's
                            // message instead.
                            if (json.optInt("code", -1) == 0) {
                                PhoneRegisterView.getSendButton(registerView).setTextColor(ResourceUtil.getColor(registerView.getContext(), "ls_text_gray_dark"));
                                PhoneRegisterView.getSendButton(registerView).setEnabled(false);
                                PhoneRegisterView.getCountDownTimer(registerView).start();
                            } else {
                                ToastUtil.mctoast(registerView.getContext(), json.getString("msg"), 0L);
                            }
                        } catch (Exception e) {
                            ToastUtil.mctoast(registerView.getContext(), e.getMessage(), 0L);
                        }

                    }
                });
            }
        }
    }
}
