/*
 * Builds the account-and-password login panel. initViews finds the widgets by resource name,
 * restores the last account and wires the focus and text listeners. setupViews then uses those
 * widgets to attach one shared click listener, which hands actions to the LoginHelper presenter,
 * and the show-password toggle, so initViews must run first. The presenter must be set through
 * setPresenter before any click arrives. hasMultipleAccounts, set from the stored history, decides
 * whether setAccMoreBtnStatus may change the account-list toggle.
 */
package com.fenterex;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

import java.util.List;

public final class AccountLoginView extends BaseLayoutView {
    /**
     * These package-private fields are also read by AccountInputWatcher and
     * AccountLoginClickListener in this package.
     */
    LoginHelper presenter;
    View backView;
    TextView fastGameText;
    View qaView;
    View accountLayout;
    CheckBox accountMoreCheck;
    EditText accountEdit;
    View forgotPwdView;
    EditText passwordEdit;
    ImageView delImage;
    private CheckBox showPwdCheck;
    Button loginButton;

    /**
     * 是否有多个历史账号，为true时才允许切换更多按钮的显示状态
     */
    boolean hasMultipleAccounts;
    private LoginRegisterActivity activity;
    /**
     * Filled by restoreAccount, which uses only its size and last entry.
     */
    private List<UserInfo> accountHistory;

    public AccountLoginView(Context context) {
        super(context, "ls_view_login_by_acc");
    }

    /**
     * Does nothing when the toggle is missing or fewer than two accounts are stored, so focus and
     * text changes can never reveal it for a single account.
     */
    void setAccMoreBtnStatus(int visibility) {
        if (accountMoreCheck != null && hasMultipleAccounts) {
            accountMoreCheck.setVisibility(visibility);
        }
    }

    /**
     * Returns null when the view was built from a context that is not a LoginRegisterActivity.
     */
    static LoginRegisterActivity getActivity(AccountLoginView view) {
        return view.activity;
    }

    /**
     * 恢复上次登陆账号
     */
    private void restoreAccount() {
        // Both reads return "" when nothing is stored, which is what the equals("") checks below
        // test for.
        String name = AccountPrefs.getLoginAccount(context);
        String psw = AccountPrefs.getLoginPassword(context);

        accountHistory = AccountStore.loadAccounts();

        // The saved signed-in account wins only when both name and password are non-empty.
        // Otherwise the last history entry is used. Example: with empty prefs and history [a, b],
        // the fields get b.
        if ((!name.equals("")) && (!"".equals(psw))) {
            accountEdit.setText(name);
            passwordEdit.setText(psw);
        } else if (accountHistory != null && accountHistory.size() > 0) {
            accountEdit.setText(accountHistory.get(accountHistory.size() - 1).getAccount());
            passwordEdit.setText(accountHistory.get(accountHistory.size() - 1).getPassword());
        }

        // Example: with a history of 1, the toggle is hidden and the flag is false, so later calls
        // to setAccMoreBtnStatus cannot reshow it.
        if (accountHistory != null && accountHistory.size() >= 2) {
            hasMultipleAccounts = true;
        } else {
            // The toggle is hidden directly because the flag is still false here, and
            // setAccMoreBtnStatus would skip it.
            accountMoreCheck.setVisibility(View.INVISIBLE);
            hasMultipleAccounts = false;
        }
    }

    public final void setPresenter(LoginHelper presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void setupViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A running panel animation swallows the click. A null or ended animation lets it
                // through.
                Animation animation = getAnimation();
                if (animation != null && !animation.hasEnded()) {
                    return;
                }
                if (v == fastGameText) {
                    presenter.quickRegister();
                } else if (v == qaView) {
                    presenter.showHelpDialog();
                } else if (v == accountMoreCheck) {
                    // Picking another entry hides the toggle and clears the flag for good. Picking
                    // an account fills both fields with the cursor at the end, and a null username
                    // or password would throw on length().
                    presenter.showAccountItem(accountLayout, accountMoreCheck, new AccountItemPopup.OnAccountSelectListener() {
                        @Override
                        public void onOtherSelected() {
                            setAccMoreBtnStatus(View.INVISIBLE);
                            hasMultipleAccounts = false;
                        }

                        @Override
                        public void onAccountSelected(String username, String psw, long loginTime) {
                            accountEdit.setText(username);
                            accountEdit.setSelection(username.length());
                            passwordEdit.setText(psw);
                            passwordEdit.setSelection(psw.length());
                        }
                    });
                } else if (v == delImage) {
                    // The text watcher below then shows the toggle and hides this button, but only
                    // while the input has focus.
                    accountEdit.setText("");
                } else if (v == forgotPwdView) {
                    accountEdit.getText().toString().trim();
                    presenter.showDialog();
                } else if (v == backView) {
                    presenter.openRegisterPage();
                } else if (v == loginButton) {
                    // The texts are passed exactly as typed, without trimming.
                    presenter.login(accountEdit.getText().toString(),
                            passwordEdit.getText().toString());
                }
            }
        };

        fastGameText.setOnClickListener(onClickListener);
        qaView.setOnClickListener(onClickListener);
        accountMoreCheck.setOnClickListener(onClickListener);
        delImage.setOnClickListener(onClickListener);
        forgotPwdView.setOnClickListener(onClickListener);
        backView.setOnClickListener(onClickListener);
        loginButton.setOnClickListener(onClickListener);

        showPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton bs, boolean isChecked) {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public final void initViews(Context context) {
        // Any other context leaves activity null.
        if (context instanceof LoginRegisterActivity) {
            activity = (LoginRegisterActivity) context;
        }

        forgotPwdView = findViewById(ResourceUtil.getResId(getContext(), "ls_tv_forgot_pwd"));
        accountLayout = findViewById(ResourceUtil.getResId(getContext(), "ls_account_layout"));
        qaView = findViewById(ResourceUtil.getResId(getContext(), "ls_iv_qa"));
        accountMoreCheck = (CheckBox) findViewById(ResourceUtil.getResId(getContext(), "ls_cb_account_more"));
        delImage = (ImageView) findViewById(ResourceUtil.getResId(getContext(), "ls_iv_del"));

        fastGameText = (TextView) findViewById(ResourceUtil.getResId(getContext(), "ls_tv_fast_game"));
        accountEdit = (EditText) findViewById(ResourceUtil.getResId(getContext(), "ls_et_acc"));
        passwordEdit = (EditText) findViewById(ResourceUtil.getResId(getContext(), "ls_et_pwd"));
        loginButton = (Button) findViewById(ResourceUtil.getResId(getContext(), "ls_btn_login"));
        showPwdCheck = (CheckBox) findViewById(ResourceUtil.getResId(getContext(), "ls_cb_show_pwd"));
        backView = findViewById(ResourceUtil.getResId(getContext(), "ls_iv_back"));

        // This must come after the lookups, since it writes to accountEdit, passwordEdit and
        // accountMoreCheck.
        restoreAccount();

        // Puts the cursor after the restored account text.
        accountEdit.setSelection(accountEdit.getText().length());
        accountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean isFocus) {
                // The swap only happens when there is text: focus shows the clear button and hides
                // the toggle, and losing focus reverses that. An empty input keeps whatever the
                // text watcher last set.
                if (accountEdit.length() != 0) {
                    setAccMoreBtnStatus(isFocus ? View.INVISIBLE : View.VISIBLE);
                    delImage.setVisibility(isFocus ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Programmatic setText while the input is unfocused, as in restoreAccount, leaves
                // both buttons untouched.
                if (accountEdit.hasFocus()) {
                    if (s.length() == 0) {
                        setAccMoreBtnStatus(View.VISIBLE);
                        delImage.setVisibility(View.INVISIBLE);
                    } else {
                        // Skips the work once the clear button is already showing, so it runs on
                        // the first typed character only.
                        if (!delImage.isShown()) {
                            setAccMoreBtnStatus(View.INVISIBLE);
                            delImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        // Puts the cursor after the restored password.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }
}
