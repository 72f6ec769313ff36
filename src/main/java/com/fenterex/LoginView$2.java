package com.fenterex;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

final class LoginView$2 implements View.OnAttachStateChangeListener {

    final LoginView loginView;
    final Context context;

    LoginView$2(LoginView loginView, Context context) {
        this.loginView = loginView;
        this.context = context;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // The timer is created once and reused on later attaches.
        if (LoginView.getCountDownTimer(this.loginView) == null) {
            // 60500 ms rather than 60000: onTick fires right at start, and 60500 / 1000 = 60 shows
            // "60s". Without the 500 ms the first value would read 59.
            LoginView.setCountDownTimer(this.loginView, new CountDownTimer(60500L, 1000L) {
                @Override
                public final void onFinish() {
                    // The send button is re-enabled only when the countdown ends.
                    LoginView.getSendButton(LoginView$2.this.loginView).setEnabled(true);
                    LoginView.getSendButton(LoginView$2.this.loginView).setText(ColorRes.getString(LoginView$2.this.context, "ls_retry_send"));
                    LoginView.getSendButton(LoginView$2.this.loginView).setTextColor(ColorRes.getColor(LoginView$2.this.context, "ls_blue"));
                }

                @Override
                public final void onTick(long millisUntilFinished) {
                    LoginView.getSendButton(LoginView$2.this.loginView).setText(millisUntilFinished / 1000L + "s");
                }
            });
        }

        LoginView.getSendButton(this.loginView).setTextColor(ColorRes.getColor(this.context, "ls_text_gray_dark"));
        LoginView.getSendButton(this.loginView).setEnabled(false);
        // Restarts the countdown on every attach, so the button stays disabled for the full period
        // again.
        LoginView.getCountDownTimer(this.loginView).start();
        LoginView.getPhoneInput(this.loginView).getEditText().setFocusable(true);
        LoginView.getPhoneInput(this.loginView).getEditText().setFocusableInTouchMode(true);
        // Focus is forced onto the phone field, so the keyboard targets it as soon as the view
        // appears.
        LoginView.getPhoneInput(this.loginView).getEditText().requestFocus();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        LoginView.getPhoneInput(this.loginView).clear();
        LoginView.getCountLabel(this.loginView).setText("");
    }
}
