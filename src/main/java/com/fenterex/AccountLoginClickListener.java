/*
 * Routes taps on the account login page to its presenter, or to its own fields, by comparing the
 * tapped view by identity with the page's fields. Taps are ignored while the page has an animation
 * that has not ended.
 */
package com.fenterex;

import android.view.View;
import android.view.animation.Animation;

final class AccountLoginClickListener implements View.OnClickListener {
    final AccountLoginView page;

    AccountLoginClickListener(AccountLoginView page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        Animation animation = this.page.getAnimation();
        // A page with no animation set handles the tap at once.
        if (animation == null || animation.hasEnded()) {
            if (view == this.page.fastGameText) {
                this.page.presenter.quickRegister();
            } else if (view == this.page.qaView) {
                this.page.presenter.showHelpDialog();
            } else if (view == this.page.accountMoreCheck) {
                // The popup's listener writes back into the page. Choosing another account hides
                // the more-accounts button and clears hasMultipleAccounts. Choosing a saved
                // account fills both fields, with each cursor at the end of its text.
                this.page.presenter.showAccountItem(this.page.accountLayout, this.page.accountMoreCheck, new AccountItemPopup.OnAccountSelectListener() {
                    @Override
                    public final void onOtherSelected() {
                        AccountLoginClickListener.this.page.setAccMoreBtnStatus(View.INVISIBLE);
                        AccountLoginClickListener.this.page.hasMultipleAccounts = false;
                    }

                    @Override
                    public final void onAccountSelected(String phone, String password, long loginTime) {
                        AccountLoginClickListener.this.page.accountEdit.setText(phone);
                        AccountLoginClickListener.this.page.accountEdit.setSelection(phone.length());
                        AccountLoginClickListener.this.page.passwordEdit.setText(password);
                        AccountLoginClickListener.this.page.passwordEdit.setSelection(password.length());
                    }
                });
            } else if (view == this.page.delImage) {
                // Only the account field is cleared; the password stays.
                this.page.accountEdit.setText("");
            } else if (view == this.page.forgotPwdView) {
                LoginHelper controller = this.page.presenter;
                // The trimmed phone text is read but not passed on.
                this.page.accountEdit.getText().toString().trim();
                controller.showDialog();
            } else if (view == this.page.backView) {
                this.page.presenter.openRegisterPage();
            } else if (view == this.page.loginButton) {
                // Both values are sent exactly as typed, without trimming.
                this.page.presenter.login(this.page.accountEdit.getText().toString(), this.page.passwordEdit.getText().toString());
            }
        }
    }
}
