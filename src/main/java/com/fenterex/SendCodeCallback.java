package com.fenterex;

import android.view.View;

/**
 * Updates the outer PhoneLoginView of owner through its static accessors.
 */
final class SendCodeCallback implements PhoneView.SmsCallback {
    final PhoneLoginView$1 owner;

    SendCodeCallback(PhoneLoginView$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void onStart() {
        // Hides the send button while the request runs.
        PhoneLoginView.getSendButton(owner.outer).setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onSuccess(String phoneNum, String lastPhone, long remainSeconds) {
        PhoneLoginView.getCountdownText(owner.outer).setText(phoneNum);
        PhoneLoginView.setLastPhone(owner.outer, phoneNum);
        // The second argument is stored as the token, not as a phone number.
        PhoneLoginView.setToken(owner.outer, lastPhone);
        PhoneLoginView.getCountdownLabel(owner.outer).setText(
            ResourceUtil.formatCountdown(PhoneLoginView.getHostContext(owner.outer), remainSeconds)
        );
    }
}
