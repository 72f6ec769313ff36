/*
 * Modal dialog that shows an agreement page in a web view, with agree and disagree buttons that
 * report the choice once and close. onCreate builds the views through initViews, then sets the
 * content and a fixed 350 dp width. The tips line holds two clickable spans that route through
 * loadUrl to put the service agreement or the privacy policy into the same web view. A JavaScript
 * bridge registered as "mengyou" lets the page change cancelability and show or hide the dialog.
 * Back navigates the web history before closing.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.fenterex.lib.views.weidgets.ProgressWebView;

/**
 * 用户协议弹窗
 */
public final class ProtocolDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Never null-checked, so it must be non-null before a button is clicked.
     */
    private OnProtocolActionListener resultListener;

    private View rootView;
    private ProgressWebView webView;
    private TextView agreeView;
    private TextView disagreeView;
    private TextView tipsView;

    /**
     * Address last loaded through loadUrl; used to skip reloading the same page.
     */
    private String url;

    public ProtocolDialog2(Context context, OnProtocolActionListener listener) {
        // The dialog theme is looked up by resource name.
        super(context, ResourceUtil.getStyleId(context, "LSNoTitleActivityDialog"));
        this.resultListener = listener;
    }

    /**
     * Runs from onCreate before setContentView. Views are found by resource name; only the web
     * view is null-checked, so the agree, disagree and tips views must exist in the layout.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(
                ResourceUtil.getLayoutId(getContext(), "ls_protocol_dialog"), null, false);
        webView = (ProgressWebView) rootView.findViewById(ResourceUtil.getId(getContext(), "ls_webview"));
        agreeView = (TextView) rootView.findViewById(ResourceUtil.getId(getContext(), "ls_tv_agree"));
        agreeView.setOnClickListener(this);
        disagreeView = (TextView) rootView.findViewById(ResourceUtil.getId(getContext(), "ls_tv_disagree"));
        disagreeView.setOnClickListener(this);
        tipsView = (TextView) rootView.findViewById(ResourceUtil.getId(getContext(), "ls_tv_protocol_tips"));
        setupTips(tipsView);

        if (webView != null) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setUseWideViewPort(false);
            webView.addJavascriptInterface(new WebViewBridge(
                    webView, new WebViewBridge.ContentViewListener() {
                @Override
                public void setCancelable2(int cancelable) {
                    // The page passes 1 to lock the dialog against cancel; any other value, such
                    // as 0, makes it cancelable again.
                    if (cancelable == 1) {
                        setCancelable(false);
                    } else {
                        setCancelable(true);
                    }
                }
                @Override
                public void show() {
                    // Both bridge calls check the current state, so repeated show or hide calls
                    // from the page do nothing.
                    if (!isShowing()) {
                        ProtocolDialog2.this.show();
                    }
                }
                @Override
                public void hide() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            }), "mengyou");

            // Only onCloseRequest has an effect: it dismisses the dialog.
            webView.setViewListener(new ProgressWebView.ViewListener() {
                @Override
                public void onOtherPage() {}
                @Override
                public void onHomePage() {}
                @Override
                public void onPayStart() {}
                @Override
                public void onTitleChanged(String title) {}
                @Override
                public void onCloseRequest() {
                    dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(url)) {
            webView.loadUrlDelayed(url, 50, false);
        }
    }

    /**
     * Each label is found in the tip text with indexOf and spans start to start plus its length.
     * For "Read Agreement and Policy" with label "Agreement", the span runs from 5 to 14. Each
     * label must occur in the tip text, because a missing one gives start -1 and setSpan rejects
     * that range.
     */
    private void setupTips(TextView tipsView) {
        String tipText = tipsView.getResources().getString(
                ResourceUtil.getStringId(tipsView.getContext(), "ls_protocol_view_tips"));
        SpannableString spannable = new SpannableString(tipText);

        String agreementLabel = tipsView.getResources().getString(
                ResourceUtil.getStringId(tipsView.getContext(), "ls_service_agreement"));
        int agreementStart = tipText.indexOf(agreementLabel);
        int agreementEnd = agreementLabel.length() + agreementStart;
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                loadUrl(UrlConfig.agreementUrl);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Both links are drawn underlined in ls_text_gray with a background color of 0.
                ds.setColor(ResourceUtil.getColor(getContext(), "ls_text_gray"));
                ds.bgColor = 0;
                ds.setUnderlineText(true);
            }
        }, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String policyLabel = tipsView.getResources().getString(
                ResourceUtil.getStringId(tipsView.getContext(), "ls_privacy_policy"));
        int policyStart = tipText.indexOf(policyLabel);
        int policyEnd = policyLabel.length() + policyStart;
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                loadUrl(UrlConfig.privacyUrl);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ResourceUtil.getColor(getContext(), "ls_text_gray"));
                ds.bgColor = 0;
                ds.setUnderlineText(true);
            }
        }, policyStart, policyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsView.setText(spannable);
        // LinkMovementMethod is what makes the spans respond to taps; highlight color 0 suppresses
        // the tap highlight.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
        tipsView.setHighlightColor(0);
    }

    /**
     * Does nothing before onCreate has created the web view, for an empty address, or for the page
     * already recorded in url. url is updated only after the load is issued.
     */
    public final void loadUrl(String urlStr) {
        if (this.webView != null && !TextUtils.isEmpty(urlStr) && !urlStr.equals(url)) {
            this.webView.setNeedClearHistory(true);
            this.webView.loadUrlDelayed(urlStr, 0, false);
            url = urlStr;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setContentView(rootView);
        // Touches outside the window do not close it; the buttons, back and the page's close
        // request do.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Width is 350 dp converted to pixels; height wraps the content.
            getWindow().setLayout(
                    DeviceHelper.dpToPx(getContext(), 350.0F),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
    }

    @Override
    public final void onBackPressed() {
        // Back steps through the web view's history first and closes the dialog only when there is
        // nothing left to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onClick(View view) {
        // Views are matched by identity; clicks from any other view are ignored.
        if (view == agreeView) {
            resultListener.onResult(true);
            dismiss();
        } else if (view == disagreeView) {
            resultListener.onResult(false);
            dismiss();
        }
    }

    public interface OnProtocolActionListener {
        void onResult(boolean agreed);
    }
}
