/*
 * Holds the login screen's actions for LoginRegisterActivity. It switches pages, shows a WebDialog
 * created on first use, toggles the account popup, checks credentials before handing them to
 * LoginManager, and leaves back navigation to the activity.
 */
package com.fenterex;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.fenterex.lib.utils.ToastUtil;

/**
 * 登录界面的核心业务逻辑类 - 负责处理登录相关的业务操作，包括：
 * 1. 显示登录对话框
 * 2. 管理账号选择弹窗
 * 3. 处理登录请求
 * 4. 返回操作处理
 */
public final class LoginPresenter {

    /** 操作上下文 */
    private Context context;

    /**
     * Owner of the dialog and popup, the target of page switches, and the activity passed to
     * LoginManager.
     */
    private LoginRegisterActivity activity;
    
    /** 登录对话框 */
    private WebDialog loginDialog;
    
    /** 账号选择弹窗 */
    private AccountItemPopup accountTimePopup;

    public LoginPresenter(Context context, LoginRegisterActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * 切换登录注册页面
     */
    public final void openRegisterPage() {
        this.activity.switchPage(4, 0);
    }
    
    /**
     * 显示登录对话框
     */
    public final void showLoginDialog() {
        // The dialog is created on the first call and reused after that.
        if(this.loginDialog == null) {
            this.loginDialog = new WebDialog(this.activity);
        }
        this.loginDialog.show();
    }
    
    /**
     * 显示账号选择弹窗
     * 
     * @param container    弹窗锚点视图
     * @param accountInput 触发弹窗的复选框
     * @param listener     账号选择监听器
     */
    public final void showAccountTimePopup(View container, CheckBox accountInput, AccountItemPopup.OnAccountSelectListener listener) {
        // Each call builds a new popup and replaces the stored one before toggling it.
        this.accountTimePopup = new AccountItemPopup(this.activity, "ls_account_time_item");
        this.accountTimePopup.toggle(container, accountInput, 93, listener);
    }
    
     /**
     * 执行登录操作
     * 
     * @param account  账号
     * @param password 密码
     */
    public final void login(String account, String password) {
        // The account is checked before the password, so with both empty only the account prompt
        // shows. TextUtils.isEmpty also treats null as empty, and only two non-empty values reach
        // LoginManager.
        if(TextUtils.isEmpty(account)) {
            ToastUtil.toast(context, "请输入账号");
        } else if(TextUtils.isEmpty(password)) {
            ToastUtil.toast(context, "请输入密码");
        } else {
            LoginManager.getInstance().loginAccountAndFinish(context, account, password, this.activity);
        }
    }

    /**
     * 处理返回按钮点击
     */
    public final void goBack() {
        activity.onBackPressed();
    }
}
