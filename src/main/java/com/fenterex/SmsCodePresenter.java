package com.fenterex;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;

/**
 * Presenter of the phone-number page (PhoneLoginView, page 4): asks for an SMS code, opens the
 * other pages, the help page and the protocol pages.
 */
public final class SmsCodePresenter {
    private LoginRegisterActivity activity;
    private WebDialog dialog;
    /** The number the last code was sent to. */
    private String phone;

    public SmsCodePresenter(LoginRegisterActivity activity) {
        this.activity = activity;
    }

    static LoginRegisterActivity getActivity(SmsCodePresenter presenter) {
        return presenter.activity;
    }

    static void setPhone(SmsCodePresenter presenter, String phone) {
        presenter.phone = phone;
    }

    /** The help page, created once. */
    public final void showHelp() {
        if (dialog == null) {
            dialog = new WebDialog(activity);
        }
        dialog.show();
    }

    /** "Have an account": the account login page. */
    public final void showAccountLogin() {
        activity.switchPage(5, 1);
    }

    /** Quick game: registers a new account with a random 6-character password. */
    public final void quickRegister() {
        LoginManager.getInstance().registerAccount(activity, AppInfo.randomString(6), activity);
    }

    /** On success the code page (6) slides in with the number. */
    public final void requestSmsCode(String phone) {
        LoginManager.getInstance().sendVerifyCode(activity, phone, new SmsCodeReplyCallback(this, phone));
    }

    /** Back: the saved-account login page. */
    public final void showLoginTab() {
        activity.switchPage(1, 2);
    }

    /** which 0 opens the service agreement, 1 the privacy policy; agree or disagree sets the box. */
    public final void showProtocolDialog(int which, ProtocolDialog2.OnProtocolActionListener listener) {
        ProtocolDialog2 protocolDialog = new ProtocolDialog2(activity, listener);
        protocolDialog.show();
        protocolDialog.loadUrl(which == 0 ? UrlConfig.agreementUrl : UrlConfig.privacyUrl);
    }
}
