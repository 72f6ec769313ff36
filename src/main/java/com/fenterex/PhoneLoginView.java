/*
 * The phone-number login page: the user types a number, and the next button is enabled only while
 * the input is exactly 11 characters long. Tapping next asks the presenter for an SMS code only if
 * the protocol checkbox is ticked; otherwise a toast is shown. The agreement and policy phrases
 * inside the tips text are made tappable. They open the presenter's protocol dialog, whose result
 * is written back into the checkbox. initViews looks up every view that setupViews later wires to
 * one shared click listener, and the presenter must be set before any tap.
 */
package com.fenterex;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fenterex.lib.utils.ToastUtil;

public final class PhoneLoginView extends BaseLayoutView {
    private Button nextButton;
    private View qaView, haveAccountView, fastGameView, backView;
    private EditText phoneInput;
    private CheckBox protocolCheck;
    /**
     * This is null until setPresenter is called. Every click path and both tip links dereference
     * it.
     */
    SmsCodePresenter presenter;
    ProtocolDialog2.OnProtocolActionListener checkListener;

    public PhoneLoginView(Context context) {
        super(context, "ls_view_login_by_phone");
        // protocolCheck is assigned in initViews, so the dialog result can only be applied after
        // the views exist.
        checkListener = new ProtocolDialog2.OnProtocolActionListener() {
            @Override
            public final void onResult(boolean result) {
                protocolCheck.setChecked(result);
            }
        };
    }

    private void setProtocolTips(TextView tipsTextView) {
        String tips = tipsTextView.getResources().getString(ResourceUtil.getStringId(tipsTextView.getContext(), "ls_protocol_tips"));

        SpannableString spannableString = new SpannableString(tips);

        String agreement = tipsTextView.getResources().getString(ResourceUtil.getStringId(tipsTextView.getContext(), "ls_service_agreement"));
        int agreementIndex = tips.indexOf(agreement);

        ClickableSpan agreementClickSpan = new ClickableSpan() {
            @Override
            public final void onClick(@NonNull View widget) {
                // Type 0 is passed for the agreement link and type 1 for the policy link below.
                presenter.showProtocolDialog(0, checkListener);
            }

            @Override
            public final void updateDrawState(@NonNull TextPaint ds) {
                // The link is drawn grey and underlined, with no background colour; the policy
                // span uses the same look.
                ds.setColor(Color.parseColor("#8B8C8D"));
                ds.bgColor = 0;
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(agreementClickSpan, agreementIndex, agreementIndex + agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String policy = tipsTextView.getResources().getString(ResourceUtil.getStringId(tipsTextView.getContext(), "ls_privacy_policy"));
        int policyIndex = tips.indexOf(policy);

        ClickableSpan policyClickSpan = new ClickableSpan() {
            @Override
            public final void onClick(@NonNull View widget) {
                presenter.showProtocolDialog(1, checkListener);

            }

            @Override
            public final void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#8B8C8D"));
                ds.bgColor = 0;
                ds.setUnderlineText(true);
            }
        };
        spannableString.setSpan(policyClickSpan, policyIndex, policyIndex + policy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsTextView.setText(spannableString);
        // ClickableSpan only receives taps when LinkMovementMethod is set. The transparent
        // highlight hides the press colour on the link text.
        tipsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsTextView.setHighlightColor(Color.TRANSPARENT);
    }

    public final void setPresenter(SmsCodePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void setupViews() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Taps are ignored while an animation set on this view is still running.
                Animation animation = getAnimation();
                if (animation == null || animation.hasEnded()) {
                    if (v == qaView) {
                        presenter.showHelp();
                    } else if (v == haveAccountView) {
                        presenter.showAccountLogin();
                    } else if (v == fastGameView) {
                        presenter.quickRegister();
                    } else if (v == nextButton) {
                        // The raw input text is sent unchecked; only its length of 11 gated the
                        // button.
                        if (protocolCheck.isChecked()) {
                            presenter.requestSmsCode(phoneInput.getText().toString());
                        } else {
                            ToastUtil.toast(
                                    context,
                                    ResourceUtil.getLocalizedString(context, "ls_protocol_view_tips")
                            );
                        }
                    } else if (v == backView) {
                        presenter.showLoginTab();
                    }
                }
            }
        };

        qaView.setOnClickListener(onClickListener);
        haveAccountView.setOnClickListener(onClickListener);
        fastGameView.setOnClickListener(onClickListener);
        nextButton.setOnClickListener(onClickListener);
        backView.setOnClickListener(onClickListener);
    }

    @Override
    public final void initViews(Context context) {
        // The tips are set first; their spans only reach the presenter when they are tapped.
        TextView protocolTextView = findViewById(ResourceUtil.getViewId(context, "ls_tv_protocol_tips"));
        setProtocolTips(protocolTextView);

        phoneInput = findViewById(ResourceUtil.getViewId(context, "ls_et_input_phone"));
        // nextButton is assigned later in this method. The watcher and the editor listener
        // therefore rely on no text change or editor action arriving before initViews returns.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public final void afterTextChanged(Editable s) {
                // The background and enabled state change only on a transition. Typing the 11th
                // character turns the button on, and deleting back to 10, or typing a 12th, turns
                // it grey and off.
                if (s.length() == 11 && !nextButton.isEnabled()) {
                    nextButton.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "ls_btn_bg"));
                    nextButton.setEnabled(true);
                } else if (s.length() != 11 && nextButton.isEnabled()) {
                    nextButton.setBackgroundResource(ResourceUtil.getDrawableId(getContext(), "ls_btn_bg_gray"));
                    nextButton.setEnabled(false);
                }
            }
        });

        phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action clicks the button. Returning true consumes every action, so
                // the keyboard's default handling never runs.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (nextButton.isEnabled())
                        nextButton.performClick();
                }
                return true;
            }
        });

        nextButton = findViewById(ResourceUtil.getViewId(context, "ls_btn_next"));
        qaView = findViewById(ResourceUtil.getViewId(context, "ls_iv_qa"));
        haveAccountView = findViewById(ResourceUtil.getViewId(context, "ls_tv_have_acc"));
        haveAccountView.setBackground(DrawableProvider.getBackgroundDrawable());
        fastGameView = findViewById(ResourceUtil.getViewId(context, "ls_tv_fast_game"));
        fastGameView.setBackground(DrawableProvider.getBackgroundDrawable());
        protocolCheck = findViewById(ResourceUtil.getViewId(context, "ls_cb_protocol"));
        backView = findViewById(ResourceUtil.getViewId(context, "ls_iv_back"));
    }

    /**
     * INVISIBLE keeps the back view's space, so the layout does not shift. The null check makes a
     * call before initViews a no-op.
     */
    public final void setBackVisible(boolean visible) {
        if (backView != null) {
            backView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
