/*
 * Carries out the actions of the login and register screen for LoginRegisterActivity. It switches
 * to the register page and checks credentials before handing them to LoginManager. It also runs
 * quick registration and shows the web dialog and an account picker popup. The activity is passed
 * to LoginManager in two argument positions.
 */
package com.fenterex;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;

public final class LoginHelper {
    private LoginRegisterActivity activity;
    private WebDialog dialog;
    private AccountItemPopup accountItemPopup;

    public LoginHelper(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    public final void openRegisterPage() {
        activity.switchPage(4, 0);
    }

    /**
     * showDialog and showHelpDialog share one lazily created WebDialog, so both show the same
     * instance.
     */
    public final void showDialog() {
        if (dialog == null) {
            dialog = new WebDialog(activity);
        }
        dialog.show();
    }

    public final void quickRegister() {
        // Quick game: registers a new account with a random 6-character password.
        String password = AppInfo.randomString(6);
        LoginManager.getInstance().registerAccount(activity, password, activity);
    }

    public final void login(String account, String password) {
        // A null or empty account is checked before the password, so at most one toast shows;
        // neither value is trimmed, so text made only of spaces passes.
        if (TextUtils.isEmpty(account)) {
            ToastUtil.toast(activity, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.toast(activity, "请输入密码");
            return;
        }
        LoginManager.getInstance().loginAccountAndFinish(activity, account, password, activity);
    }

    public final void showAccountItem(View view, CheckBox accountBox, AccountItemPopup.OnAccountSelectListener listener) {
        // A new popup is built on every call and replaces the previous reference, and toggle then
        // shows or hides it next to the given view.
        accountItemPopup = new AccountItemPopup(activity, "ls_account_item");
        accountItemPopup.toggle(view, accountBox, 120, listener);
    }

    public final void showHelpDialog() {
        if (dialog == null) {
            dialog = new WebDialog(activity);
        }
        dialog.show();
    }
}
