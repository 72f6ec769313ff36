/*
 * Shows the account and password saved in AccountPrefs after registration, with an enter-game
 * button that the owner can also trigger through a countdown started by startCountDown. A click,
 * manual or from the timer, cancels the countdown and finishes the hosting LoginRegisterActivity.
 * It then re-shows any pending register dialogs from DialogManager. Last, it either reports a
 * successful login with the user token to the CoreData listener or opens LSBindInfoActivity when
 * SdkState still requires binding or a choice.
 */
package com.fenterex.lib.moudle.login.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.views.activitys.LSBindInfoActivity;
import com.fenterex.ResourceUtils;
import com.fenterex.AccountPrefs;
import com.fenterex.SdkState;
import com.fenterex.NoticeDialog3;
import com.fenterex.DialogManager;

public final class RegisterSuccessView extends LinearLayout implements View.OnClickListener {
    public abstract static class RegReceiver extends BroadcastReceiver {
    }// 广播
    private LoginRegisterActivity loginActivity;
    private TextView accountInfoView;
    private TextView pwdInfoView;
    private TextView closeTipsView;
    private Button enterGameButton;
    /**
     * Starting at 5050 instead of 5000 keeps the first tick at "5s": CountDownTimer reports
     * slightly less than the start value, so 5000 would give 4999 / 1000 = 4.
     */
    private int countDownMillis = 5050;//倒数时间
    private CountDownTimer countDownTimer;
    private View rootView;
    private Context context;

    public RegisterSuccessView(Context context) {
        super(context);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        // When the view is hosted by any other context, loginActivity stays null and onClick skips
        // finishing the activity and re-showing dialogs.
        if (context instanceof LoginRegisterActivity) {
            this.loginActivity = (LoginRegisterActivity) context;
        }

        // Inflating with this as root attaches the layout and returns this view, so rootView and
        // getView() refer to this LinearLayout.
        this.rootView = LayoutInflater.from(this.getContext()).inflate(ResourceUtils.getLayoutId(this.getContext(), "ls_view_register_success"), this);
        this.enterGameButton = (Button) this.rootView.findViewById(ResourceUtils.getId(this.getContext(), "ls_btn_enter_game"));
        this.enterGameButton.setOnClickListener(this);
        this.accountInfoView = (TextView) this.rootView.findViewById(ResourceUtils.getId(this.getContext(), "ls_text_account_info"));
        this.pwdInfoView = (TextView) this.rootView.findViewById(ResourceUtils.getId(this.getContext(), "ls_text_pwd_info"));
        this.closeTipsView = (TextView) this.rootView.findViewById(ResourceUtils.getId(this.getContext(), "ls_tv_close_tips"));
        String account = AccountPrefs.getAccount(context);
        String password = AccountPrefs.getPassword(context);
        // The string resource is a format string that takes the saved account, and below the
        // password, as its argument.
        this.accountInfoView.setText(context.getResources().getString(ResourceUtils.getStringId(context, "ls_acc_"), account));
        this.pwdInfoView.setText(context.getResources().getString(ResourceUtils.getStringId(context, "ls_pwd_"), password));
    }

    public final View getView() {
        return this.rootView;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (view == this.enterGameButton) {
                // Cancelling stops a pending onFinish from clicking again after a manual click.
                if (this.countDownTimer != null) {
                    this.countDownTimer.cancel();
                }

                if (this.loginActivity != null) {
                    this.loginActivity.finish();
                    // For each non-null dialog, it is shown only if dismiss is already enabled,
                    // and dismiss is then enabled in every case.
                    SparseArray dialogs = DialogManager.getInstance().getDialogs(DialogManager.DialogType.REGISTER);
                    if (dialogs != null) { //在这里进入对应弹显
                        for (int i = 0; i < dialogs.size(); ++i) {
                            NoticeDialog3 dialog = (NoticeDialog3) dialogs.valueAt(i);
                            if (dialog != null) {
                                if (dialog.isDismissEnabled()) {
                                    dialog.show();
                                }

                                dialog.setDismissEnabled(true);
                            }
                        }
                    }
                }
                // Login is reported directly only when none of the three SdkState flags is set;
                // any one of them routes to the bind-info screen instead.
                if (!SdkState.needBindPhone && !SdkState.needIdCard && !SdkState.choose) {
                    // 一体化登录成功
                   CoreData.getInstance().getListener().login(0, CoreData.getInstance().getUser().getToken());
                } else {
                    CoreData.getInstance().getContext().startActivity(LSBindInfoActivity.createIntent(CoreData.getInstance().getContext()));
                }

            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so a failure part-way leaves the later steps
            // undone.
            e.printStackTrace();
        }

    }

    public final void startCountDown() {
        // The timer is built once, and later calls restart that same timer from the full
        // countdown.
        if (this.countDownTimer == null) {
            this.countDownTimer = new CountDownTimer(this.countDownMillis, 1000L) {
                @Override
                public final void onFinish() {
                    // The automatic click is skipped when the view is no longer shown.
                    if (RegisterSuccessView.this.isShown()) {
                        RegisterSuccessView.this.enterGameButton.performClick();
                    }

                }

                @Override
                public final void onTick(long millisUntilFinished) {
                    // Remaining seconds use integer division, so 3999 ms shows "3s".
                    RegisterSuccessView.this.closeTipsView.setText(RegisterSuccessView.this.context.getResources().getString(ResourceUtils.getStringId(RegisterSuccessView.this.context, "ls_count_down_time_close_tips"), new Object[]{millisUntilFinished / 1000L + "s"}));

                }
            };
        }

        this.countDownTimer.start();
    }
}
