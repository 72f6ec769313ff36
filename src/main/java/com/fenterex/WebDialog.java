/*
 * Shows a full-screen dialog holding a ProgressWebView that loads the help page and lets page
 * script control the dialog. In onCreate the view is created and installed. A WebViewBridge is
 * registered under the JavaScript name mengyou, so page calls can hide, show or lock the dialog. A
 * view listener closes the dialog on a close request. The back key steps through web history
 * before closing.
 */
package com.fenterex;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.fenterex.lib.views.weidgets.ProgressWebView;

public final class WebDialog extends Dialog {
    private Activity activity;
    private ProgressWebView webView;

    public WebDialog(Activity activity) {
        super(activity, android.R.style.Animation_Dialog);
        this.activity = activity;
    }

    @Override
    public final void onBackPressed() {
        // The null check covers a back press that arrives before onCreate has built the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new ProgressWebView(getContext(), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(webView, layoutParams);
        if (getWindow() != null) {
            // Setting the window layout after setContentView stretches the dialog window itself to
            // the screen, not only its content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        WebViewBridge bridge = new WebViewBridge(webView, new WebViewBridge.ContentViewListener() {
            @Override
            public void hide() {
                WebDialog.this.dismiss();
            }

            @Override
            public void show() {
                WebDialog.this.show();
            }

            @Override
            public void setCancelable2(int state) {
                // State 1 makes the dialog non-cancelable; any other value, including 0, makes it
                // cancelable.
                WebDialog.this.setCancelable(state != 1);
            }
        });
        webView.addJavascriptInterface(bridge, "mengyou");

        webView.setViewListener(new ProgressWebView.ViewListener() {
            @Override
            public void onTitleChanged(String title) {
            }

            @Override
            public void onHomePage() {
            }

            @Override
            public void onPayStart() {
            }

            @Override
            public void onOtherPage() {
            }

            @Override
            public void onCloseRequest() {
                dismiss();
            }
        });

        // 加载网页
        webView.loadUrlDelayed(UrlConfig.helpPageUrl, 0, false);
    }
}
