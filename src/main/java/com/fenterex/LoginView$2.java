package com.fenterex;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

final class LoginView$2 implements View.OnAttachStateChangeListener {

    final PhoneRegisterView loginView;
    final Context context;

    LoginView$2(PhoneRegisterView loginView, Context context) {
        this.loginView = loginView;
        this.context = context;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // The timer is created once and reused on later attaches.
        if (PhoneRegisterView.getCountDownTimer(this.loginView) == null) {
            // 60500 ms rather than 60000: onTick fires right at start, and 60500 / 1000 = 60 shows
            // "60s". Without the 500 ms the first value would read 59.
            PhoneRegisterView.setCountDownTimer(this.loginView, new CountDownTimer(60500L, 1000L) {
                @Override
                public final void onFinish() {
                    // The send button is re-enabled only when the countdown ends.
                    PhoneRegisterView.getSendButton(LoginView$2.this.loginView).setEnabled(true);
                    PhoneRegisterView.getSendButton(LoginView$2.this.loginView).setText(ResourceUtil.getString(LoginView$2.this.context, "ls_retry_send"));
                    PhoneRegisterView.getSendButton(LoginView$2.this.loginView).setTextColor(ResourceUtil.getColor(LoginView$2.this.context, "ls_blue"));
                }

                @Override
                public final void onTick(long millisUntilFinished) {
                    PhoneRegisterView.getSendButton(LoginView$2.this.loginView).setText(millisUntilFinished / 1000L + "s");
                }
            });
        }

        PhoneRegisterView.getSendButton(this.loginView).setTextColor(ResourceUtil.getColor(this.context, "ls_text_gray_dark"));
        PhoneRegisterView.getSendButton(this.loginView).setEnabled(false);
        // Restarts the countdown on every attach, so the button stays disabled for the full period
        // again.
        PhoneRegisterView.getCountDownTimer(this.loginView).start();
        PhoneRegisterView.getCodeEditView(this.loginView).getEditText().setFocusable(true);
        PhoneRegisterView.getCodeEditView(this.loginView).getEditText().setFocusableInTouchMode(true);
        // Focus is forced onto the phone field, so the keyboard targets it as soon as the view
        // appears.
        PhoneRegisterView.getCodeEditView(this.loginView).getEditText().requestFocus();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        PhoneRegisterView.getCodeEditView(this.loginView).clear();
        PhoneRegisterView.getErrorText(this.loginView).setText("");
    }
}
