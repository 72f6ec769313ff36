package com.fenterex;

import android.view.View;

/**
 * Updates the SMS-code page (PhoneRegisterView) through its static accessors while a code is sent.
 */
final class SendCodeCallback {
    final PhoneRegisterView owner;

    SendCodeCallback(PhoneRegisterView owner) {
        this.owner = owner;
    }

    public final void onStart() {
        // Hides the send button while the request runs.
        PhoneRegisterView.getSendButton(owner).setVisibility(View.INVISIBLE);
    }

    public final void onSuccess(String phoneNum, long remainSeconds) {
        owner.setPhone(phoneNum);
        PhoneRegisterView.getSendButton(owner).setText(
            ResourceUtil.formatCountdown(owner.getContext(), remainSeconds)
        );
    }
}
