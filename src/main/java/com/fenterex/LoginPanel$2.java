package com.fenterex;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginPanel$2 implements TextWatcher {
    final LoginPanel val$panel;

    LoginPanel$2(LoginPanel panel) {
        this.val$panel = panel;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only edits made while the phone input has focus update the hint and the clear button.
        if (LoginPanel.getPhoneInput(this.val$panel).hasFocus()) {
            if (s.length() == 0) {
                LoginPanel.setHintVisibility(this.val$panel, View.VISIBLE);
                LoginPanel.getClearButton(this.val$panel).setVisibility(View.INVISIBLE);
            } else if (!LoginPanel.getClearButton(this.val$panel).isShown()) {
                LoginPanel.setHintVisibility(this.val$panel, View.INVISIBLE);
                LoginPanel.getClearButton(this.val$panel).setVisibility(View.VISIBLE);
            }
        }
    }
}
