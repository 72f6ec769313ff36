/*
 * Keeps the phone input's clear button and the account-list toggle in step with the input's text,
 * acting on the page's package-private fields and its setAccMoreBtnStatus.
 */
package com.fenterex;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class AccountInputWatcher implements TextWatcher {
    final AccountLoginView page;

    AccountInputWatcher(AccountLoginView page) {
        this.page = page;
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
        if (this.page.accountEdit.hasFocus()) {
            // An emptied input hides the clear button and lets the toggle show again, though
            // setAccMoreBtnStatus only acts when the page has several accounts.
            if (s.length() == 0) {
                this.page.setAccMoreBtnStatus(View.VISIBLE);
                this.page.delImage.setVisibility(View.INVISIBLE);
            } else if (!this.page.delImage.isShown()) {
                this.page.setAccMoreBtnStatus(View.INVISIBLE);
                this.page.delImage.setVisibility(View.VISIBLE);
            }
        }
    }
}
