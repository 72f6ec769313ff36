package com.fenterex;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class LoginPanel$2 implements TextWatcher {
    final AccountLoginView val$panel;

    LoginPanel$2(AccountLoginView panel) {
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
        if (this.val$panel.accountEdit.hasFocus()) {
            if (s.length() == 0) {
                this.val$panel.setAccMoreBtnStatus(View.VISIBLE);
                this.val$panel.delImage.setVisibility(View.INVISIBLE);
            } else if (!this.val$panel.delImage.isShown()) {
                this.val$panel.setAccMoreBtnStatus(View.INVISIBLE);
                this.val$panel.delImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
