/*
 * Shows a small dialog pinned to the top of the screen that logs in automatically with an account
 * and password set beforehand. show() records the start time, shows the window without taking
 * focus and posts message 3 after 1500 ms. The handler then runs doFastLogin, and its network
 * callback posts message 1 on success or message 2 on failure. Message 1 either reports the token
 * to the SDK listener or opens the bind-info activity, and message 2 reopens the login screen with
 * type 1. The change-account button also serves as an "active" flag: it is disabled once a result
 * is handled or the user leaves, and the callback ignores replies while it is disabled.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * 快速登录对话框组件
 * 
 * 用于处理用户的快速登录流程：
 * 1. 提供一个轻量级的登录对话框
 * 2. 显示登录状态和结果
 * 3. 处理登录成功或失败的情况
 * 4. 提供切换账号的选项
 */
public final class FastLoginDialog extends Dialog implements View.OnClickListener {
    
    /**
     * Set in show() and compared with minDisplayMillis, so a success is not acted on before the
     * dialog has been visible that long.
     */
    private long showStartTime;                  // 显示开始时间
    private long minDisplayMillis = 3000;        // 最小显示时间（毫秒）

    /**
     * Bound to the main looper, so messages 1, 2 and 3 are handled on the UI thread whatever
     * thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 1: // 登录成功
                    // Disabling the button first makes any later login reply and any back press do
                    // nothing.
                    if(FastLoginDialog.this.changeAccountButton != null) {
                        FastLoginDialog.this.changeAccountButton.setEnabled(false);
                    }
                    FastLoginDialog.this.dismissDialog();
                    // If SdkState has no phone binding, ID card or choice pending, the login is
                    // reported straight to the listener with result 0 and the user's token.
                    // Otherwise the bind-info activity is started instead.
                    if(!SdkState.needBindPhone && !SdkState.needIdCard && !SdkState.choose) {
                        CoreData.getInstance().getListener().login(0, CoreData.getInstance().getUser().getToken());
                        return;
                    }
                    FastLoginDialog.this.getContext()
                            .startActivity(LSBindInfoActivity.createIntent(FastLoginDialog.this.getContext()));
                    return;
                case 2: // 登录失败
                    if(FastLoginDialog.this.changeAccountButton != null) {
                        FastLoginDialog.this.changeAccountButton.setEnabled(false);
                    }
                    FastLoginDialog.this.dismissDialog();
                    IntentLauncher.launchLoginWithType(FastLoginDialog.this.getContext(), 1);
                    return;
                case 3: // 开始自动登录
                    // account and password come from setAccount and setPassword, so both must be
                    // set before show() posts this message.
                    FastLoginDialog.this.doFastLogin(FastLoginDialog.this.getContext(), FastLoginDialog.this.account, FastLoginDialog.this.password);
                    return;
                default:
                    return;
            }
        }
    };
    
    private View rootView;                       // 对话框根视图
    private String account;                      // 当前登录账号
    private String password;                     // 当前登录密码
    private final String loggingText;            // 登录中文本
    private final String loginSuccessText;        // 登录成功文本
    private TextView tipsTextView;               // 提示文本视图
    private View changeAccountButton;              // 切换账号按钮
    private final String fastLoginTipsTemplate;   // 快速登录提示模板

    /**
     * 查找指定名称的视图
     */
    private final<T extends View> T findViewByName(String viewName) {
        // Looks up the id by resource name at run time and casts without a check, so the caller's
        // expected type must match the inflated view.
        return (T)this.rootView.findViewById(ResourceUtil.getId(getContext(), viewName));
    }

    /**
     * 将 HTML 字符串转换为 Spanned
     */
    private static Spanned toSpanned(String htmlText) {
        // Uses the overload that takes flags on API 24 and newer, where the one-argument form is
        // deprecated.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY)
                : Html.fromHtml(htmlText);
    }

    /**
     * 供同包类访问提示文本视图
     */
    static TextView getTipsTextView(FastLoginDialog dialog) {
        // Lets FastLoginDialog$4 reach the private tips view from outside the class.
        return dialog.tipsTextView;
    }

    /**
     * 关闭对话框
     */
    private void dismissDialog() {
        dismiss();
    }

    /**
     * 处理登录失败的情况
     */
    private static void handleLoginFailure(String errorMessage, Context context, String account) {
        // Only this exact message triggers the cleanup; any other error message leaves the stored
        // data unchanged.
        if(errorMessage.contentEquals("密码错误!")) {
            String phone = "";
            String appName = "";
            String userId = "";
            // Clears the saved password and the login flag, then rebuilds the stored entry for
            // this account. Phone, app name and uid are copied from the last matching stored
            // entry, and one entry with an empty password is saved. If nothing matches, the new
            // entry gets empty phone, app name and uid.
            AccountPrefs.setPassword(context, "");
            CoreData.getInstance().setLogin(false);
            List<UserInfo> accountList = AccountStore.loadAccounts();
            if(accountList != null) {
                for(int i = 0; i < accountList.size(); i++) {
                    if(accountList.get(i).getAccount().equals(account)) {
                        phone = accountList.get(i).getPhone();
                        appName = accountList.get(i).getAppname();
                        userId = accountList.get(i).getUid();
                        AccountStore.removeAccount(account);
                    }
                }
            }
            UserInfo user = new UserInfo();
            user.setAccount(account);
            user.setPhone(phone);
            user.setAppname(appName);
            user.setUid(userId);
            user.setPassword("");
            AccountStore.saveAccount(user);
            AccountPrefs.setUid(context, userId);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Must run before setContentView in onCreate, because rootView is created here.
        setCanceledOnTouchOutside(false);
        this.rootView = View.inflate(getContext(), ResourceUtil.getLayout(getContext(), "ls_view_fast_login"), null);
        this.tipsTextView = (TextView) findViewByName("ls_text_fastlogin_tips");
        this.changeAccountButton = findViewByName("ls_btn_fastlogin_change_account");
        this.changeAccountButton.setOnClickListener(this);
    }

    public FastLoginDialog(Context context) {
        super(context, ResourceUtil.getStyle(context, "LSDialog.Animation.TopIn"));
        this.loggingText = ResourceUtil.getString(context, "ls_logging");
        this.loginSuccessText = ResourceUtil.getString(context, "ls_login_successful");
        this.fastLoginTipsTemplate = ResourceUtil.getString(getContext(), "ls_fast_login_tips");
    }

    @Override
    public void onBackPressed() {
        // A back press acts like the change-account button only while that button is enabled, and
        // the dialog is then closed through super.
        View view = this.changeAccountButton;
        if(view != null && view.isEnabled()) {
            this.changeAccountButton.callOnClick();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if(view == this.changeAccountButton) {
            this.changeAccountButton.setEnabled(false);
            // Drops any pending message 3, 1 or 2, so neither the automatic login nor its result
            // can act after the user switches account.
            this.handler.removeCallbacksAndMessages(null);
            dismissDialog();
            IntentLauncher.launchLoginWithType(getContext(), 1);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initViews();
        // The panel is 350 dp by 44 dp and sits 55 dp below the top. The window height is set to
        // the converted 44 dp plus 55 dp, so the top margin fits inside the window.
        int popupWidth = DeviceHelper.dpToPx(getContext(), 350.0f);
        int popupHeight = DeviceHelper.dpToPx(getContext(), 44.0f);
        FrameLayout.LayoutParams popupLayoutParams = new FrameLayout.LayoutParams(popupWidth, popupHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        int marginTop = DeviceHelper.dpToPx(getContext(), 55.0f);
        popupLayoutParams.topMargin = marginTop;
        setContentView(this.rootView, popupLayoutParams);
        if(getWindow() != null) {
            getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            getWindow().setLayout(popupWidth, popupHeight + marginTop);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending messages once the dialog leaves the window, so none runs against a
        // detached dialog.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        // The not-focusable flag is set only around super.show() and the hiding of the system
        // bars. It is then cleared so the dialog can take input again.
        this.showStartTime = System.currentTimeMillis();
        WindowUtil.setNotFocusable(getWindow());
        super.show();
        WindowUtil.hideSystemBars(getWindow());
        WindowUtil.clearNotFocusable(getWindow());
        // The login starts 1500 ms after showing. Re-enabling the button on each show lets a new
        // reply be handled.
        this.handler.sendEmptyMessageDelayed(3, 1500);
        if(this.changeAccountButton != null) {
            this.changeAccountButton.setEnabled(true);
        }
        if(this.tipsTextView != null) {
            // The template is filled with the account and the "logging in" text, then rendered as
            // HTML.
            this.tipsTextView.setText(toSpanned(String.format(this.fastLoginTipsTemplate, this.account, this.loggingText)));
        }
    }

    /**
     * 执行快速登录操作
     * @param context 上下文对象
     * @param account 账号
     * @param password 密码
     */
    private void doFastLogin(final Context context, final String account, final String password) {
        // If the account or password is empty, it shows a toast and posts message 2 after 300 ms
        // without making a network call.
        if("".equals(account)||"".equals(password)){
            ToastUtil.toast(context, "登录出了点小差错，请尝试重新登录");
            handler.sendEmptyMessageDelayed(2, 300L);
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(context)){
            ToastUtil.toast(context,"网络连接异常,请稍后重试!");
            handler.sendEmptyMessageDelayed(2, 300L);
        }else {
            // The callback does nothing if the change-account button was disabled in the meantime,
            // that is, after the user switched account or a result was already handled.
            ApiClient.getInstance().login(context, account, password, false, new Callback() {
                @Override
                public final void callback(String response) {
                    if(FastLoginDialog.this.changeAccountButton.isEnabled()) {
                        try {
                            if(LoginManager2.handleLoginResponse(context, response, account, password, false)) {
                                FastLoginDialog.this.tipsTextView.setText(FastLoginDialog.toSpanned(String.format(FastLoginDialog.this.fastLoginTipsTemplate
                                        , FastLoginDialog.this.account, FastLoginDialog.this.loginSuccessText)));
                                // Example: a reply 1200 ms after show() posts message 1 after 1800
                                // ms more, while a reply at 3000 ms or later posts it at once.
                                long timeOffset = System.currentTimeMillis() - FastLoginDialog.this.showStartTime;
                                if(timeOffset < FastLoginDialog.this.minDisplayMillis) {
                                    FastLoginDialog.this.handler.sendEmptyMessageDelayed(1, FastLoginDialog.this.minDisplayMillis - timeOffset);
                                    return;
                                }
                                FastLoginDialog.this.handler.sendEmptyMessage(1);
                                return;
                            }
                            // On a rejected login, the reply's "msg" drives the cleanup, is shown
                            // as a toast and leads to message 2 after 300 ms. A reply with no
                            // "msg" field, or that is not JSON, falls to the catch, which also
                            // posts message 2.
                            String errorMessage = new JSONObject(response).getString("msg");
                            FastLoginDialog.handleLoginFailure(errorMessage, context, account);
                            CoreData.getInstance().setLogin(false);
                            ToastUtil.mctoast(context, errorMessage, 0);
                            FastLoginDialog.this.handler.sendEmptyMessageDelayed(2, 300L);
                        }catch (Exception exception){
                            CoreData.getInstance().setLogin(false);
                            ToastUtil.toast(context, "登录异常：" + exception.getMessage());
                            FastLoginDialog.this.handler.sendEmptyMessageDelayed(2,300L);
                        }
                    }
                }
            });
        }
    }

    /**
     * Both setters return this for chaining. They must be called before show(), because the
     * handler for message 3 reads these fields.
     */
    public final FastLoginDialog setAccount(String account) {
        this.account = account;
        return this;
    }

    public final FastLoginDialog setPassword(String password) {
        this.password = password;
        return this;
    }

}
