package com.fenterex;

import android.view.View;
import android.view.animation.Animation;

final class LoginPanel$3 implements View.OnClickListener {
    final AccountLoginView val$panel;

    LoginPanel$3(AccountLoginView panel) {
        this.val$panel = panel;
    }

    @Override
    public final void onClick(View view) {
        Animation animation = this.val$panel.getAnimation();
        // Clicks are ignored while the panel's animation is still running. A null or ended
        // animation lets them through.
        if (animation == null || animation.hasEnded()) {
            if (view == this.val$panel.fastGameText) {
                this.val$panel.presenter.quickRegister();
            } else if (view == this.val$panel.qaView) {
                this.val$panel.presenter.showHelpDialog();
            } else if (view == this.val$panel.accountMoreCheck) {
                // Closing the account list hides the hint and refreshes the layout. Picking an
                // account fills in both fields.
                this.val$panel.presenter.showAccountItem(this.val$panel.accountLayout, this.val$panel.accountMoreCheck, new AccountItemPopup.OnAccountSelectListener() {
                    @Override
                    public final void onOtherSelected() {
                        LoginPanel$3.this.val$panel.setAccMoreBtnStatus(View.INVISIBLE);
                        LoginPanel$3.this.val$panel.hasMultipleAccounts = false;
                    }

                    @Override
                    public final void onAccountSelected(String phone, String password, long loginTime) {
                        LoginPanel$3.this.val$panel.accountEdit.setText(phone);
                        // Puts the cursor after the filled-in text. A null phone or password would
                        // throw on length().
                        LoginPanel$3.this.val$panel.accountEdit.setSelection(phone.length());
                        LoginPanel$3.this.val$panel.passwordEdit.setText(password);
                        LoginPanel$3.this.val$panel.passwordEdit.setSelection(password.length());
                    }
                });
            } else if (view == this.val$panel.delImage) {
                // An empty phone input lets the text watcher show the hint again, but only if the
                // input has focus.
                this.val$panel.accountEdit.setText("");
            } else if (view == this.val$panel.forgotPwdView) {
                LoginHelper controller = this.val$panel.presenter;
                // The trimmed phone text is read but not passed on.
                this.val$panel.accountEdit.getText().toString().trim();
                controller.showDialog();
            } else if (view == this.val$panel.backView) {
                this.val$panel.presenter.openRegisterPage();
            } else if (view == this.val$panel.loginButton) {
                // The phone and password are passed exactly as typed, without trimming.
                this.val$panel.presenter.login(this.val$panel.accountEdit.getText().toString(), this.val$panel.passwordEdit.getText().toString());
            }
        }
    }
}
