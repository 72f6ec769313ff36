/*
 * Runs the screen where the logged-in user binds a phone number (enter the number, receive a code,
 * verify the four-digit code) and/or submits real-name ID details. Static SdkState flags decide
 * which steps appear and whether the user may leave before finishing them. onCreate either builds
 * the views at once or first asks through a dialog. initContentViews wires the layouts that apply
 * and shows the first one. onClick sends each button tap to a BindInfoController call, and that
 * call's listener switches layouts and clears the SdkState flags. A CountDownTimer writes the
 * remaining seconds into retryCodeText, and getRemainingSeconds parses them back to throttle
 * resending.
 */
package com.fenterex.lib.views.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.CodeEditView;
import com.fenterex.BindInfoController;
import com.fenterex.ResourceUtil;
import com.fenterex.ShakeAnimation;
import com.fenterex.SdkState;
import com.fenterex.DeviceHelper;
import com.fenterex.InfoTipView;

import java.util.Locale;

/**
 * 实名信息、绑定手机界面
 */
public class LSBindInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Performs the send-code, verify-code, bind-ID and finish operations; each result comes back
     * through a BindListener whose onSuccess or onFailure drives the next UI change.
     */
    private BindInfoController bindController;

    /**
     * Holds the number the last code was successfully sent to, and is null until the first
     * success. Retry resends to this number, and the next button throttles only when the typed
     * number equals it.
     */
    private String sentPhone;
    /**
     * The extra 500 ms makes the first tick, fired right after start, show 60s rather than 59s,
     * because onTick divides by 1000 with integer division.
     */
    private static final long COUNT_DOWN_TIMES = 60500;
    /**
     * Created only in initPhoneViews, so it stays null in the ID-only flow; onDestroy and
     * getRemainingSeconds check for that.
     */
    private CountDownTimer countDownTimer;
    /**
     * true:返回时回调登录结果
     */
    private boolean isLoginCallback;

    /*输入手机号布局*/
    private LinearLayout inputPhoneLayout;
    private EditText phoneEdit;
    private TextView sendPhoneText;
    private Button nextButton;
    private LinearLayout inputIdLayout;
    /**
     * Built lazily on the first forward switch and then reused, so it keeps the width measured at
     * that time.
     */
    private TranslateAnimation slideInFromRight;

    /*输入验证码布局*/
    private LinearLayout inputCodeLayout;
    /**
     * Four-digit code entry; its input callback enables or disables bindCodeButton.
     */
    private CodeEditView codeEditView;
    private Button bindCodeButton;
    private TextView changeCodeText;
    private TextView retryCodeText;
    private TranslateAnimation slideInFromLeft;

    /*输入身份证布局*/
    private EditText idNameEdit;
    private EditText idCardEdit;
    private Button bindIdButton;

    /*当前登陆的用户名*/
    private TextView tvUserAccount;
    /**
     * Tapping it goes through onBackPressed, so the same forced-step rules apply as for the back
     * key.
     */
    private View shutView;
    /**
     * Set only by showStepTips, so it is null in the ID-only flow; every user checks for null
     * first.
     */
    private InfoTipView infoTipView;
    private RelativeLayout contentLayout;
    /**
     * Shows failure messages from the controller and is emptied on every layout switch.
     */
    private TextView errorTipsText;

    /*跳转本界面的Intent，返回时回调登录结果*/
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LSBindInfoActivity.class);
        // onCreate reads this flag, and any other Intent leaves it at the default false.
        intent.putExtra("loginCallback", true);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the dialog so it is ready whichever path later builds the views.
        bindController = new BindInfoController(this);
        isLoginCallback = getIntent().getBooleanExtra("loginCallback", false);
        // While a payment is in progress, the user picks which step to do. The dialog cannot be
        // cancelled, so no content view is set until a choice is made. Each button leaves exactly
        // one of needBindPhone or needIdCard set, so initContentViews shows a single flow.
        if (SdkState.choose) {
            // setContentView has not run yet, so the dialog shows over an empty activity until the
            // user picks a button.
            new AlertDialog.Builder(this)
                    .setMessage(ResourceUtil.getResString(this, "ls_force_bind_tips"))
                    .setCancelable(false)
                    .setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SdkState.needBindPhone = false;
                            SdkState.needIdCard = true;
                            initContentViews();
                        }
                    })
                    .setNegativeButton("绑定手机", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SdkState.needBindPhone = true;
                            SdkState.needIdCard = false;
                            initContentViews();
                        }
                    })
                    .show();
        } else {
            initContentViews();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from writing to retryCodeText after the activity is gone; the timer
        // is null when the phone views were never built.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Sets the layout and wires only the views for the steps still required, then makes the first
     * step's layout visible. It must run before any click or back handling, because those read the
     * fields assigned here.
     */
    private void initContentViews() {
        setContentView(ResourceUtil.getLayout(this, "ls_activity_bind_info"));
        setFinishOnTouchOutside(false);
        inputPhoneLayout = findViewById(ResourceUtil.getId(this, "ls_ll_input_phone"));
        inputCodeLayout = findViewById(ResourceUtil.getId(this, "ls_ll_input_code"));
        inputIdLayout = findViewById(ResourceUtil.getId(this, "ls_ll_input_id"));
        tvUserAccount = findViewById(ResourceUtil.getId(this, "ls_tv_user_acc"));
        // Depends on CoreData already holding the logged-in user.
        tvUserAccount.setText(CoreData.getInstance().getUser().getAccount());
        shutView = findViewById(ResourceUtil.getId(this, "ls_view_shut"));
        shutView.setOnClickListener(this);
        contentLayout = findViewById(ResourceUtil.getId(this, "ls_rl_content"));
        errorTipsText = findViewById(ResourceUtil.getId(this, "ls_tv_error_tips"));

        // Both steps pending: both sets of views are wired and three step labels are added. The
        // first layout shown is phone input when phoneForce is set, else ID when idcardForce is
        // set, else phone. For example, phoneForce false and idcardForce true opens on ID entry.
        if (SdkState.needBindPhone && SdkState.needIdCard) {
            initPhoneViews();
            initIdViews();
            showStepTips(getString(ResourceUtil.getStringId(this, "ls_input_phone")),
                    getString(ResourceUtil.getStringId(this, "ls_verity_phone")),
                    getString(ResourceUtil.getStringId(this, "ls_verity_id_card")));

            if (SdkState.phoneForce) {
                inputPhoneLayout.setVisibility(View.VISIBLE);
            } else if (SdkState.idcardForce) {
                inputIdLayout.setVisibility(View.VISIBLE);
            } else {
                inputPhoneLayout.setVisibility(View.VISIBLE);
            }

        } else if (SdkState.needBindPhone) {
            inputPhoneLayout.setVisibility(View.VISIBLE);
            initPhoneViews();
            showStepTips(getString(ResourceUtil.getStringId(this, "ls_input_phone")),
                    getString(ResourceUtil.getStringId(this, "ls_verity_phone")));
        } else if (SdkState.needIdCard) {
            inputIdLayout.setVisibility(View.VISIBLE);
            initIdViews();
        }
    }

    /**
     * Wires the phone-input and code-input layouts, the resend countdown and the rules that enable
     * the next and verify buttons.
     */
    private void initPhoneViews() {
        nextButton = findViewById(ResourceUtil.getId(this, "ls_btn_next"));
        nextButton.setOnClickListener(this);
        bindCodeButton = findViewById(ResourceUtil.getId(this, "ls_btn_bind_code"));
        bindCodeButton.setOnClickListener(this);
        sendPhoneText = findViewById(ResourceUtil.getId(this, "ls_tv_send_phone"));
        changeCodeText = findViewById(ResourceUtil.getId(this, "ls_tv_input_phone_code_change"));
        changeCodeText.setOnClickListener(this);
        phoneEdit = findViewById(ResourceUtil.getId(this, "ls_et_input_phone"));
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's next action clicks the next button only when it is enabled, which
                // means exactly 11 characters. Returning true consumes every editor action,
                // including ones that are not next.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextButton.isEnabled()) {
                        nextButton.performClick();
                    }
                }
                return true;
            }
        });
        retryCodeText = findViewById(ResourceUtil.getId(this, "ls_tv_input_phone_code_retry"));
        retryCodeText.setOnClickListener(this);
        // Counts down from COUNT_DOWN_TIMES in one-second ticks. The timer only runs after a
        // successful send.
        countDownTimer = new CountDownTimer(COUNT_DOWN_TIMES, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disables and greys the retry text once, on the first tick, instead of on every
                // tick.
                if (retryCodeText.isEnabled()) {
                    retryCodeText.setEnabled(false);
                    retryCodeText.setTextColor(ResourceUtil.getColor(LSBindInfoActivity.this, "ls_text_gray_dark"));
                }
                // Writes digits followed by "s", the form getRemainingSeconds parses; for example
                // 45300 ms left shows "45s".
                retryCodeText.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Lets the user resend once the countdown ends; this replaces the seconds text, so
                // getRemainingSeconds then returns 0.
                retryCodeText.setEnabled(true);
                retryCodeText.setText(ResourceUtil.getResString(LSBindInfoActivity.this, "ls_retry_send"));
                retryCodeText.setTextColor(ResourceUtil.getColor(LSBindInfoActivity.this, "ls_blue"));
            }
        };
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables on exactly 11 characters and disables otherwise; the isEnabled checks
                // make the background change only on a transition. For example, typing the 11th
                // digit enables the button, and deleting one disables it again.
                if (s.length() == 11 && !nextButton.isEnabled()) {
                    nextButton.setBackgroundResource(ResourceUtil.getDrawable(LSBindInfoActivity.this, "ls_btn_bg"));
                    nextButton.setEnabled(true);
                } else if (s.length() != 11 && nextButton.isEnabled()) {
                    nextButton.setBackgroundResource(ResourceUtil.getDrawable(LSBindInfoActivity.this, "ls_btn_bg_gray"));
                    nextButton.setEnabled(false);
                }
            }
        });

        codeEditView = findViewById(ResourceUtil.getId(this, "ls_CodeEditView"));
        codeEditView.setOnInputEndCallBack(new CodeEditView.InputEndCallback() {
            @Override
            public void onInputEnd(String text) {
                // Only a full four-character code enables verification; any other length disables
                // it.
                if (text.length() == 4) {
                    bindCodeButton.setBackgroundResource(ResourceUtil.getDrawable(LSBindInfoActivity.this, "ls_btn_bg"));
                    bindCodeButton.setEnabled(true);
                } else {
                    bindCodeButton.setBackgroundResource(ResourceUtil.getDrawable(LSBindInfoActivity.this, "ls_btn_bg_gray"));
                    bindCodeButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Enables bindIdButton only while both the name and the ID number fields are non-empty. Each
     * watcher checks its own text and the other field.
     */
    private void initIdViews() {
        bindIdButton = findViewById(ResourceUtil.getId(this, "ls_btn_bind_id"));
        bindIdButton.setOnClickListener(this);
        idNameEdit = findViewById(ResourceUtil.getId(this, "ls_et_id_name"));
        idNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // idCardEdit is assigned a few lines below, but this watcher only runs after the
                // user types, by which time it is set.
                if (s.length() > 0 && idCardEdit.getText().length() > 0) {
                    if (!bindIdButton.isEnabled()) {
                        bindIdButton.setBackgroundResource(ResourceUtil.getDrawable(LSBindInfoActivity.this, "ls_btn_bg"));
                        bindIdButton.setEnabled(true);
                    }
                } else {
                    if (bindIdButton.isEnabled()) {
                        // The disabled state here uses a different gray drawable from the phone
                        // buttons.
                        bindIdButton.setBackgroundResource(ResourceUtil.getDrawable(LSBindInfoActivity.this, "ls_bg_common_gray"));
                        bindIdButton.setEnabled(false);
                    }
                }
            }
        });
        idCardEdit = findViewById(ResourceUtil.getId(this, "ls_et_id_card"));
        // Limits the keys this field accepts to the characters listed in a string resource.
        idCardEdit.setKeyListener(DigitsKeyListener.getInstance(ResourceUtil.getResString(this, "ls_str_edittext_content")));
        idCardEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0 && idNameEdit.getText().length() > 0) {
                    if (!bindIdButton.isEnabled()) {
                        bindIdButton.setBackgroundResource(ResourceUtil.getDrawable(LSBindInfoActivity.this, "ls_btn_bg"));
                        bindIdButton.setEnabled(true);
                    }
                } else {
                    if (bindIdButton.isEnabled()) {
                        bindIdButton.setBackgroundResource(ResourceUtil.getDrawable(LSBindInfoActivity.this, "ls_bg_common_gray"));
                        bindIdButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Goes back to phone entry from the code layout. It hides the old layout and slides the new
     * one in from the left.
     */
    private void switchToPhoneInput(View layoutFrom, View layoutTo) {
        layoutFrom.setVisibility(View.GONE);
        layoutTo.setVisibility(View.VISIBLE);
        if (slideInFromLeft == null) {
            // The negative width of the change area starts the layout off the left edge. The width
            // is measured on first use and cached with the animation.
            slideInFromLeft = new TranslateAnimation(-findViewById(ResourceUtil.getId(this, "ls_fl_change_area")).getWidth(),
                    0, 0, 0);
            slideInFromLeft.setDuration(200);
        }
        layoutTo.startAnimation(slideInFromLeft);
        if (infoTipView != null) {
            // Returning to phone input goes back to the first step, while moving forward lights the
            // next.
            infoTipView.firstStep();
        }
        // Clears any message left over from the step being left.
        errorTipsText.setText("");
    }

    /**
     * Moves forward a step: it hides the current layout, slides the next one in and advances the
     * tip view.
     */
    private void switchToNextStep(View layoutFrom, View layoutTo) {
        layoutFrom.setVisibility(View.GONE);
        layoutTo.setVisibility(View.VISIBLE);
        if (slideInFromRight == null) {
            // Slides in from the right. Like slideInFromLeft, it is cached with the width taken on
            // first use.
            slideInFromRight = new TranslateAnimation(findViewById(ResourceUtil.getId(this, "ls_fl_change_area")).getWidth(),
                    0, 0, 0);
            slideInFromRight.setDuration(200);
        }
        layoutTo.startAnimation(slideInFromRight);
        if (infoTipView != null) {
            infoTipView.nextStep();
        }
        errorTipsText.setText("");
    }

    @Override
    public void onBackPressed() {
        // Leaving is blocked while the visible step is still required: phoneForce for the phone
        // steps, idcardForce for the ID step. Otherwise, when opened through createIntent, the
        // login result is reported with code 0 and the user's token before closing.
        boolean isPhoneComplete = (inputPhoneLayout.isShown() || inputCodeLayout.isShown())
                && SdkState.phoneForce;
        // The isShown checks make the rule follow whichever layout is visible at the moment, not
        // the flags alone.
        boolean isIdComplete = inputIdLayout.isShown() && SdkState.idcardForce;
        if (!isPhoneComplete && !isIdComplete) {
            if (isLoginCallback) {
                CoreData.getInstance().getListener().login(0,
                        CoreData.getInstance().getUser().getToken());
            }
            super.onBackPressed();
        } else {
            // Reuses the same tip text as the choice dialog to explain why the user cannot leave.
            ToastUtil.toast(this, ResourceUtil.getResString(this, "ls_force_bind_tips"));
        }
    }

    /**
     * Reads the countdown back from retryCodeText: "45s" loses its last character and parses to
     * 45. Text of another form throws, the exception is printed and 0 is returned. A null timer
     * also gives 0.
     */
    private int getRemainingSeconds() {
        int seconds = 0;
        if (countDownTimer != null) {
            String secondsString = retryCodeText.getText().toString();
            try {
                seconds = Integer.parseInt(secondsString.substring(0, secondsString.length() - 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return seconds;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while the tip view is animating a step.
        if (infoTipView != null && infoTipView.isAnimating()) {
            return;
        }
        // Next button: it throttles repeat sends, checks the number's leading digit, then requests
        // a code.
        if (v == nextButton) {
            int seconds = getRemainingSeconds();

            // Waiting applies only to the number already sent to. With 30 seconds left, the same
            // number shows a wait toast, while a different number goes straight to a new send.
            if (seconds > 0 && phoneEdit.getText().toString().equals(sentPhone)) {
                ToastUtil.toast(this, "您需要等待" + seconds + "秒才能获取验证码");
            } else if (!phoneEdit.getText().toString().startsWith("1")) {
                ToastUtil.toast(this, ResourceUtil.getResString(this, "ls_please_enter_correct_phone_number"));
            } else {
                // On success it moves to the code layout, focuses the code entry, records
                // sentPhone, shows it in the prompt and starts the countdown. On failure the user
                // stays on phone entry with the error shown.
                bindController.sendPhoneCode(phoneEdit.getText().toString(), new BindInfoController.BindListener() {
                    @Override
                    public void onSuccess() {
                        switchToNextStep(inputPhoneLayout, inputCodeLayout);
                        codeEditView.getEditText().setFocusable(true);
                        codeEditView.getEditText().setFocusableInTouchMode(true);
                        codeEditView.getEditText().requestFocus();
                        sentPhone = phoneEdit.getText().toString();
                        // Fills the sent number into the localized prompt template.
                        sendPhoneText.setText(String.format(Locale.CHINA, getString(ResourceUtil.getStringId(LSBindInfoActivity.this, "ls_code_send_to_")), sentPhone));
                        retryCodeText.setEnabled(false);
                        retryCodeText.setTextColor(ResourceUtil.getColor(LSBindInfoActivity.this, "ls_text_gray_dark"));
                        countDownTimer.start();
                    }

                    @Override
                    public void onFailure(String error) {
                        errorTipsText.setText(error);
                    }
                });
            }
        } else if (v == bindCodeButton) {
            // Verifies the code for the number currently in phoneEdit, which matches sentPhone
            // because editing the number means going back through the next button.
            bindController.verifyPhoneCode(phoneEdit.getText().toString(), codeEditView.getText(), new BindInfoController.BindListener() {
                @Override
                public void onSuccess() {
                    // Clearing these flags lets onBackPressed allow leaving. needIdCard still
                    // decides whether the ID step follows or binding ends here.
                    SdkState.needBindPhone = false;
                    SdkState.phoneForce = false;
                    SdkState.choose = false;
                    if (SdkState.needIdCard) {
                        switchToNextStep(inputCodeLayout, inputIdLayout);
                        idNameEdit.setFocusable(true);
                        idNameEdit.setFocusableInTouchMode(true);
                        idNameEdit.requestFocus();
                    } else {
                        bindController.onBindFinished(isLoginCallback);
                    }
                }

                @Override
                public void onFailure(String error) {
                    // A wrong code clears the entry and shakes the whole content block, so the
                    // user retypes all four characters.
                    codeEditView.clear();
                    contentLayout.startAnimation(new ShakeAnimation());
                    errorTipsText.setText(error);
                }
            });
        } else if (v == bindIdButton) {
            // Submits the name and ID number exactly as typed; the enable rule only guarantees
            // both are non-empty.
            bindController.bindIdCard(idNameEdit.getText().toString(), idCardEdit.getText().toString(), new BindInfoController.BindListener() {
                @Override
                public void onSuccess() {
                    // Mirrors the phone success path. needBindPhone decides whether the phone
                    // step still follows.
                    SdkState.needIdCard = false;
                    SdkState.idcardForce = false;
                    SdkState.choose = false;
                    if (SdkState.needBindPhone) {
                        // Reuses the next-step slide, so the phone layout enters from the right.
                        switchToNextStep(inputIdLayout, inputPhoneLayout);
                    } else {
                        bindController.onBindFinished(isLoginCallback);
                    }
                }

                @Override
                public void onFailure(String error) {
                    // The ID fields keep their text on failure so the user can correct them.
                    errorTipsText.setText(error);
                }
            });
        } else if (v == shutView) {
            // Treats the close area exactly like the back key, including the forced-step check and
            // the login callback.
            onBackPressed();
        } else if (v == changeCodeText) {
            // Goes back to phone entry to change the number. The countdown keeps running, so
            // returning with the same number is still throttled.
            codeEditView.clear();
            switchToPhoneInput(inputCodeLayout, inputPhoneLayout);
            phoneEdit.setFocusable(true);
            phoneEdit.setFocusableInTouchMode(true);
            phoneEdit.requestFocus();
        } else if (v == retryCodeText) {
            // Disabled before the request so repeated taps cannot send more than one; the failure
            // path turns it back on.
            retryCodeText.setEnabled(false);
            // Resends to sentPhone, not to the current phoneEdit text.
            bindController.sendPhoneCode(sentPhone, new BindInfoController.BindListener() {
                @Override
                public void onSuccess() {
                    // Greys the text right away; the countdown's ticks then write the seconds
                    // again.
                    retryCodeText.setTextColor(ResourceUtil.getColor(LSBindInfoActivity.this, "ls_text_gray_dark"));
                    countDownTimer.start();
                }

                @Override
                public void onFailure(String error) {
                    retryCodeText.setEnabled(true);
                    errorTipsText.setText(error);
                }
            });
        }
    }

    /**
     * Creates the step indicator with the given labels and places it below the error text with 27
     * dp side margins and a 14 dp top margin. Assigning infoTipView here is what enables the step
     * tracking in the switch methods and the click guard in onClick.
     */
    private void showStepTips(String... tips) {
        infoTipView = new InfoTipView(this, tips);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, ResourceUtil.getId(this, "ls_tv_error_tips"));
        params.setMargins(DeviceHelper.dpToPx(this, 27), DeviceHelper.dpToPx(this, 14), DeviceHelper.dpToPx(this, 27), 0);
        contentLayout.addView(infoTipView, params);
    }


}
