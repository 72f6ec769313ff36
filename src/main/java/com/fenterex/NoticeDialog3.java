/*
 * Shows a web page in a dialog and lets script in that page control the dialog through a bridge
 * registered under the name "mengyou". onCreate builds the view, wires the bridge and a page
 * listener, and loads any URL stored earlier by setUrl. The bridge's hide, show and setCancelable2
 * calls drive dismissal, display and cancelability. What those calls do depends on four flags set
 * from outside: markShowPending, lockDismiss, markLoaded and setDismissEnabled. Every show plays a
 * scale-in animation, and releaseWebView tears the page down.
 */
package com.fenterex;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.views.weidgets.ProgressWebView;

public final class NoticeDialog3 extends Dialog {

    /**
     * Set by the first bridge show() after markLoaded, so that one call is swallowed instead of
     * showing the dialog.
     */
    boolean dismissEnabled = false;
    /**
     * Together with showPending, this makes the next bridge hide() open the trade-url notice before
     * dismissing.
     */
    boolean dismissLocked  = false;
    boolean loaded         = false;
    boolean showPending    = false;

    private View            contentView;
    private ProgressWebView web;
    private String          url;

    public NoticeDialog3(Context context) {
        super(context, ResourceUtil.getStyleId(context, "LSNoTitleActivityDialog"));
    }

    /**
     * Must run before setContentView, because it creates contentView; if the layout has no view
     * with that id, web stays null and no bridge or URL is set up.
     */
    private void initWebView() {
        contentView = LayoutInflater.from(getContext())
                .inflate(ResourceUtil.getLayoutId(getContext(), "ls_notice_tp_dialog"), null, false);

        web = (ProgressWebView)
                contentView.findViewById(ResourceUtil.getId(getContext(), "ls_notice_webview"));

        if (web != null) {
            web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            web.addJavascriptInterface(new WebViewBridge(web, new WebViewBridge.ContentViewListener() {
                @Override
                public final void hide() {
                    // Only when both lockDismiss and markShowPending were called; clearing
                    // showPending makes the notice open once, and later hides just dismiss.
                    if (dismissLocked && showPending) {
                        showPending = false;
                        DownloadHelper.showNotice(CoreData.getInstance().getContext(), UrlConfig.tradeUrl);
                        SdkState.tradeWindowShown = true;
                    }
                    NoticeDialog3.this.dismiss();
                }

                @Override
                public final void show() {
                    // Example: after markLoaded with dismissEnabled false, the first show() only
                    // sets the flag and the second one shows the dialog; without markLoaded every
                    // show() shows it.
                    if (loaded && !dismissEnabled) {
                        dismissEnabled = true;
                    } else {
                        NoticeDialog3.this.show();
                    }
                }

                @Override
                public final void setCancelable2(int flags) {
                    // A flags value of 1 makes the dialog non-cancelable; any other value, for
                    // example 0, makes it cancelable again, even after lockDismiss.
                    NoticeDialog3.this.setCancelable(flags != 1);
                }
            }), "mengyou");

            // Of the page callbacks, only onCloseRequest does anything, and it dismisses the
            // dialog.
            web.setViewListener(new ProgressWebView.ViewListener() {
                @Override
                public final void onPayStart() {
                }
                @Override
                public final void onTitleChanged(String newUrl) {
                }
                @Override
                public final void onOtherPage() {
                }
                @Override
                public final void onHomePage() {
                }
                @Override
                public final void onCloseRequest() {
                    NoticeDialog3.this.dismiss();
                }
            });
        }

        // Picks up a URL given to setUrl before onCreate, when loadUrl could not yet reach a
        // WebView.
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    /**
     * Grows both axes from 0.1 through 0.5 to full size over 700 ms.
     */
    private void playEnterAnimation() {
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(new Animator[]{
                ObjectAnimator.ofFloat(contentView, "scaleX", new float[]{0.1f, 0.5f, 1.0f}).setDuration(700),
                ObjectAnimator.ofFloat(contentView, "scaleY", new float[]{0.1f, 0.5f, 1.0f}).setDuration(700)
        });
        anim.start();
    }

    @Override
    public final void onBackPressed() {
        // While the page has history, Back only walks it; otherwise super cancels a cancelable
        // dialog.
        if (web != null && web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWebView();
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public final void show() {
        super.show();
        playEnterAnimation();
    }

    public final void markShowPending() {
        showPending = true;
    }

    public final void lockDismiss() {
        dismissLocked = true;
        setCancelable(false);
    }

    public final void markLoaded() {
        loaded = true;
    }

    /**
     * Has no effect before onCreate, since web is still null then; empty URLs are ignored and keep
     * the previous url.
     */
    public final void loadUrl(String newUrl) {
        if (web != null && !TextUtils.isEmpty(newUrl)) {
            url = newUrl;
            web.loadUrlDelayed(url, 50, false);
        }
    }

    public final View getContentView() {
        return this.contentView;
    }

    /**
     * Only stores the value; it is loaded only if this is called before onCreate.
     */
    public final void setUrl(String targetUrl) {
        this.url = targetUrl;
    }

    public final void setDismissEnabled(boolean enabled) {
        this.dismissEnabled = enabled;
    }

    /**
     * Removes the bridge under the same name that initWebView registered it with.
     */
    public final void releaseWebView() {
        if (web != null) {
            web.removeJavascriptInterface("mengyou");
            web.destroy();
        }
    }

    public final boolean isDismissEnabled() {
        return this.dismissEnabled;
    }
}
