package com.fenterex;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class LoginPanel$4 implements CompoundButton.OnCheckedChangeListener {
    final AccountLoginView val$panel;

    LoginPanel$4(AccountLoginView panel) {
        this.val$panel = panel;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When checked, the password is shown as plain text. When unchecked, it is masked again.
        // The text itself is unchanged.
        this.val$panel.passwordEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }
}
