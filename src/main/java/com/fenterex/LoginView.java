/*
 * Login screen that shows a remembered account and forwards user actions to a LoginPresenter.
 * initViews looks up the child views by resource name and fills in the last used account.
 * setupViews then wires one shared click listener to five of those views, so it must run after
 * initViews has found them. The selected account and password live in two fields that the initial
 * fill, the account popup and fillAccount all overwrite, and the login button submits whatever
 * they hold at that moment. setPresenter must be called before any click, since every branch calls
 * the presenter.
 */
package com.fenterex;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

import java.util.List;

public final class LoginView extends BaseLayoutView {
    private View helpButton;
    private View backButton;
    private View accountLayout;
    private CheckBox accountMoreCheck;
    private Button loginButton;
    private TextView accountView;
    private TextView otherAccountView;
    private TextView lastLoginTimeView;
    /**
     * The credentials the login button will submit; they stay null if neither preferences nor the
     * saved list supplied an account.
     */
    private String currentAccount;
    private String currentPassword;
    /**
     * Saved accounts loaded once in showLastAccount; its size decides whether the account
     * drop-down toggle is shown.
     */
    private List<UserInfo> savedAccounts;
    private LoginPresenter presenter;
    private LoginRegisterActivity activity;

    public LoginView(Context context) {
        super(context, "ls_view_login");
    }

    public final void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void setupViews() {
        // One listener serves all five controls and tells them apart by identity, so a view
        // missing from the if-chain does nothing when clicked.
        OnClickListener buttonClickListener = new OnClickListener() {
            @Override
            public final void onClick(View v) {
                final Animation animation = getAnimation();
                // Clicks are ignored while this view has an animation still running, so a tap
                // during a transition cannot trigger the presenter.
                if (animation == null || animation.hasEnded()) {
                    if (v == helpButton) {
                        presenter.showLoginDialog();
                    } else if (v == accountMoreCheck) {
                        // Choosing an entry in the popup replaces the shown account, the pending
                        // credentials and the last-login text together, keeping the three in step.
                        presenter.showAccountTimePopup(accountLayout, accountMoreCheck, new AccountItemPopup.OnAccountSelectListener() {
                            @Override
                            public final void onOtherSelected() {
                                accountMoreCheck.setVisibility(INVISIBLE);
                            }

                            @Override
                            public final void onAccountSelected(String user, String pwd, long timestamp) {
                                accountView.setText(user);
                                currentAccount = user;
                                currentPassword = pwd;
                                lastLoginTimeView.setText(AppInfo.formatTime(context, timestamp));
                            }
                        });
                    } else if (v == loginButton) {
                        // Submits the current fields as they are; if nothing was filled in, both
                        // values may still be null.
                        presenter.login(currentAccount, currentPassword);
                    } else if (v == otherAccountView) {
                        presenter.openRegisterPage();
                    } else if (v == backButton) {
                        presenter.goBack();
                    }
                }
            }
        };
        helpButton.setOnClickListener(buttonClickListener);
        accountMoreCheck.setOnClickListener(buttonClickListener);
        loginButton.setOnClickListener(buttonClickListener);
        otherAccountView.setOnClickListener(buttonClickListener);
        backButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public final void initViews(Context context) {
        // The activity is kept only when the context really is a LoginRegisterActivity; otherwise
        // the field stays null.
        if (context instanceof LoginRegisterActivity) {
            this.activity = (LoginRegisterActivity) context;
        }
        this.backButton = findViewById(ResourceUtil.getId(this.getContext(), "ls_iv_back"));
        this.accountLayout = findViewById(ResourceUtil.getId(this.getContext(), "ls_account_layout"));
        this.helpButton = findViewById(ResourceUtil.getId(this.getContext(), "ls_iv_qa"));
        this.accountMoreCheck = (CheckBox) findViewById(ResourceUtil.getId(this.getContext(), "ls_cb_account_more"));
        this.accountView = (TextView) findViewById(ResourceUtil.getId(this.getContext(), "ls_tv_acc"));
        this.lastLoginTimeView = (TextView) findViewById(ResourceUtil.getId(this.getContext(), "ls_tv_last_login_time"));
        this.otherAccountView = (TextView) findViewById(ResourceUtil.getId(this.getContext(), "ls_tv_login_with_other_acc"));
        this.loginButton = (Button) findViewById(ResourceUtil.getId(this.getContext(), "ls_btn_login"));

        // Must follow the lookups above, because it writes into accountView, lastLoginTimeView and
        // accountMoreCheck.
        this.showLastAccount();
    }

    private void showLastAccount() {
        String account = AccountPrefs.getLoginAccount(this.context);
        String password = AccountPrefs.getLoginPassword(this.context);
        this.savedAccounts = AccountStore.loadAccounts();
        // With zero or one saved account there is nothing else to pick, so the drop-down toggle is
        // hidden.
        if (this.savedAccounts == null || this.savedAccounts.size() < 2) {
            this.accountMoreCheck.setVisibility(INVISIBLE);
        }

        // Preferences win when both account and password are stored; otherwise the saved list is
        // the fallback.
        if (account.equals("") || "".equals(password)) {
            if (this.savedAccounts != null && this.savedAccounts.size() > 0) {
                // Takes the last element of the list, e.g. with three saved accounts it shows
                // index 2 along with that entry's password and login time.
                UserInfo userInfo = this.savedAccounts.get(this.savedAccounts.size() - 1);
                this.currentAccount = userInfo.getAccount();
                this.accountView.setText(this.currentAccount);
                this.currentPassword = userInfo.getPassword();
                this.lastLoginTimeView.setText(AppInfo.formatTime(this.context, userInfo.getLoginTime()));
            }
        } else {
            this.accountView.setText(account);
            this.currentAccount = account;
            this.currentPassword = password;
            this.lastLoginTimeView.setText(AppInfo.formatTime(this.context, AccountPrefs.getLoginTime(this.context, account)));
        }
    }

    /**
     * Updates the displayed account and the pending credentials but not the last-login time text.
     */
    public final void fillAccount(String account, String password) {
        this.accountView.setText(account);
        this.currentAccount = account;
        this.currentPassword = password;
    }
}
