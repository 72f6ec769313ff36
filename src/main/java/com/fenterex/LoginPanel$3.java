package com.fenterex;

import android.view.View;
import android.view.animation.Animation;

final class LoginPanel$3 implements View.OnClickListener {
    final LoginPanel val$panel;

    LoginPanel$3(LoginPanel panel) {
        this.val$panel = panel;
    }

    @Override
    public final void onClick(View view) {
        Animation animation = this.val$panel.getAnimation();
        // Clicks are ignored while the panel's animation is still running. A null or ended
        // animation lets them through.
        if (animation == null || animation.hasEnded()) {
            if (view == LoginPanel.getLoginTab(this.val$panel)) {
                LoginPanel.getController(this.val$panel).openLoginTab();
            } else if (view == LoginPanel.getRegisterTab(this.val$panel)) {
                LoginPanel.getController(this.val$panel).openRegisterTab();
            } else if (view == LoginPanel.getSubmitButton(this.val$panel)) {
                // Closing the account list hides the hint and refreshes the layout. Picking an
                // account fills in both fields.
                LoginPanel.getController(this.val$panel).showAccountList(LoginPanel.getPhoneText(this.val$panel), LoginPanel.getSubmitButton(this.val$panel), new AccountListPopup.OnAccountSelectListener() {
                    @Override
                    public final void onDismiss() {
                        LoginPanel.setHintVisibility(LoginPanel$3.this.val$panel, View.INVISIBLE);
                        LoginPanel.refreshLayout(LoginPanel$3.this.val$panel);
                    }

                    @Override
                    public final void onAccountSelected(String phone, String password, long loginTime) {
                        LoginPanel.getPhoneInput(LoginPanel$3.this.val$panel).setText(phone);
                        // Puts the cursor after the filled-in text. A null phone or password would
                        // throw on length().
                        LoginPanel.getPhoneInput(LoginPanel$3.this.val$panel).setSelection(phone.length());
                        LoginPanel.getPasswordInput(LoginPanel$3.this.val$panel).setText(password);
                        LoginPanel.getPasswordInput(LoginPanel$3.this.val$panel).setSelection(password.length());
                    }
                });
            } else if (view == LoginPanel.getClearButton(this.val$panel)) {
                // An empty phone input lets the text watcher show the hint again, but only if the
                // input has focus.
                LoginPanel.getPhoneInput(this.val$panel).setText("");
            } else if (view == LoginPanel.getSendCodeButton(this.val$panel)) {
                LoginController controller = LoginPanel.getController(this.val$panel);
                // The trimmed phone text is read but not passed on.
                LoginPanel.getPhoneInput(this.val$panel).getText().toString().trim();
                controller.sendCode();
            } else if (view == LoginPanel.getBackButton(this.val$panel)) {
                LoginPanel.getController(this.val$panel).goBack();
            } else if (view == LoginPanel.getLoginButton(this.val$panel)) {
                // The phone and password are passed exactly as typed, without trimming.
                LoginPanel.getController(this.val$panel).login(LoginPanel.getPhoneInput(this.val$panel).getText().toString(), LoginPanel.getPasswordInput(this.val$panel).getText().toString());
            }
        }
    }
}
