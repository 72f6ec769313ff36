/*
 * Holds the widgets and state of the SMS-code page and links them to its listeners. Package-level
 * static accessors let PhoneRegisterClickListener and the attach listener reach the private
 * fields. initViews must run before setPhone and setupViews, because both use the widgets it
 * finds. The countdown timer is supplied from outside through setCountDownTimer and read back by
 * the click listener and release.
 */
package com.fenterex;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.fenterex.lib.views.weidgets.CodeEditView;

/**
 * SMS-code page (page 6): shows the number the code went to, logs in once 4 digits are typed and
 * offers a resend after a 60 s countdown. PhoneRegisterAttachListener runs the countdown while the
 * page is shown, PhoneRegisterClickListener handles its clicks.
 */
public final class PhoneRegisterView extends BaseLayoutView {
    private LoginPanel presenter;
    private View backView, qaView;
    private TextView sendPhoneText, retryText, errorText;
    private CodeEditView codeEditView;
    /**
     * Null until setCountDownTimer is called; release checks for that, and the send-code click
     * starts whatever timer is stored here.
     */
    private CountDownTimer countDownTimer;
    private String phone;

    public PhoneRegisterView(Context context) {
        super(context, "ls_view_verify_code");
        addOnAttachStateChangeListener(new PhoneRegisterAttachListener(this, context));
    }

    /**
     * These static accessors give classes in the same package the private fields without making
     * them public; each takes the view explicitly.
     */
    static CountDownTimer getCountDownTimer(PhoneRegisterView view) {
        return view.countDownTimer;
    }

    static void setCountDownTimer(PhoneRegisterView view, CountDownTimer timer) {
        view.countDownTimer = timer;
    }

    /**
     * The retry label doubles as the send button, so the click listener compares clicked views
     * against retryText through this accessor.
     */
    static TextView getSendButton(PhoneRegisterView view) {
        return view.retryText;
    }

    static CodeEditView getCodeEditView(PhoneRegisterView view) {
        return view.codeEditView;
    }

    static TextView getErrorText(PhoneRegisterView view) {
        return view.errorText;
    }

    static View getHelpButton(PhoneRegisterView view) {
        return view.qaView;
    }

    static View getBackView(PhoneRegisterView view) {
        return view.backView;
    }

    static LoginPanel getPresenter(PhoneRegisterView view) {
        return view.presenter;
    }

    static String getPhone(PhoneRegisterView view) {
        return view.phone;
    }

    public final void setPresenter(LoginPanel presenter) {
        this.presenter = presenter;
    }

    /**
     * sendPhoneText is only set by initViews, so calling this earlier fails on a null view; the
     * number fills the format argument of string ls_code_send_to_.
     */
    public final void setPhone(String phone) {
        this.phone = phone;
        sendPhoneText.setText(context.getString(ResourceUtil.getStringId(context, "ls_code_send_to_"), phone));
    }

    /** Stops the countdown when the page goes away for good. */
    public final void release() {
        // The timer may never have been set, so the null check keeps release callable at any time.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public final void initViews(Context context) {
        // Every id is resolved by name through ResourceUtil, so these names must match ids in the
        // layout ls_view_verify_code passed to the constructor.
        backView = findViewById(ResourceUtil.getId(context, "ls_iv_back"));
        qaView = findViewById(ResourceUtil.getId(context, "ls_iv_qa"));
        sendPhoneText = findViewById(ResourceUtil.getId(context, "ls_tv_send_phone"));
        retryText = findViewById(ResourceUtil.getId(context, "ls_tv_input_phone_code_retry"));
        errorText = findViewById(ResourceUtil.getId(context, "ls_tv_error_tips"));
        codeEditView = findViewById(ResourceUtil.getId(context, "ls_CodeEditView"));
    }

    @Override
    public final void setupViews() {
        // One listener serves all three views; it tells them apart by comparing the clicked view
        // with each field.
        View.OnClickListener clickListener = new PhoneRegisterClickListener(this);
        backView.setOnClickListener(clickListener);
        qaView.setOnClickListener(clickListener);
        retryText.setOnClickListener(clickListener);
        codeEditView.setOnInputEndCallBack(new CodeEditView.InputEndCallback() {
            @Override
            public void onInputEnd(String text) {
                // A full code logs in at once; a failure clears it and shows the reply's message.
                if (text.length() == 4) {
                    // Clears an earlier error first, so a stale message does not stay visible
                    // while the new attempt runs.
                    errorText.setText("");
                    presenter.submitLogin(errorText, codeEditView, phone, text);
                }
            }
        });
    }
}
