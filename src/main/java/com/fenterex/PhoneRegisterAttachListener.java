/*
 * Runs the code page's send-button countdown each time the page's view is attached. On first
 * attach it creates the timer, which is kept on PhoneRegisterView. On every attach it greys and
 * disables the button, starts the count and puts focus on the code field. On detach it clears the
 * code and the error text, so a page shown again starts blank. The send click handler restarts
 * this same stored timer.
 */
package com.fenterex;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

final class PhoneRegisterAttachListener implements View.OnAttachStateChangeListener {

    final PhoneRegisterView registerView;
    final Context context;

    PhoneRegisterAttachListener(PhoneRegisterView registerView, Context context) {
        this.registerView = registerView;
        this.context = context;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        if (PhoneRegisterView.getCountDownTimer(this.registerView) == null) {
            // The timer is created once per view and reused. With 60500 ms and 1000 ms ticks, the
            // first label reads 60500 / 1000 = 60s.
            PhoneRegisterView.setCountDownTimer(this.registerView, new CountDownTimer(60500L, 1000L) {
                @Override
                public final void onFinish() {
                    PhoneRegisterView.getSendButton(PhoneRegisterAttachListener.this.registerView).setEnabled(true);
                    PhoneRegisterView.getSendButton(PhoneRegisterAttachListener.this.registerView).setText(ResourceUtil.getString(PhoneRegisterAttachListener.this.context, "ls_retry_send"));
                    PhoneRegisterView.getSendButton(PhoneRegisterAttachListener.this.registerView).setTextColor(ResourceUtil.getColor(PhoneRegisterAttachListener.this.context, "ls_blue"));
                }

                @Override
                public final void onTick(long millisUntilFinished) {
                    PhoneRegisterView.getSendButton(PhoneRegisterAttachListener.this.registerView).setText(millisUntilFinished / 1000L + "s");
                }
            });
        }

        PhoneRegisterView.getSendButton(this.registerView).setTextColor(ResourceUtil.getColor(this.context, "ls_text_gray_dark"));
        PhoneRegisterView.getSendButton(this.registerView).setEnabled(false);
        // The button stays disabled and grey until the timer's onFinish re-enables it.
        PhoneRegisterView.getCountDownTimer(this.registerView).start();
        PhoneRegisterView.getCodeEditView(this.registerView).getEditText().setFocusable(true);
        PhoneRegisterView.getCodeEditView(this.registerView).getEditText().setFocusableInTouchMode(true);
        // Focus is forced onto the code field, so the keyboard targets it as soon as the view
        // appears.
        PhoneRegisterView.getCodeEditView(this.registerView).getEditText().requestFocus();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        PhoneRegisterView.getCodeEditView(this.registerView).clear();
        PhoneRegisterView.getErrorText(this.registerView).setText("");
    }
}
