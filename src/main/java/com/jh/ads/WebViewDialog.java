/*
 * Shows a URL in a full-screen dialog whose web view exposes a script bridge, so the page can show
 * or hide the dialog. create stores the URL. onCreate then builds the web view, registers the
 * bridge under the name "lsjh" and starts the load. A back press moves back through web history
 * and closes the dialog only when there is no page to go back to.
 */
package com.jh.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;

import com.fenterex.lib.views.weidgets.ProgressWebView;

public final class WebViewDialog extends Dialog {
    private ProgressWebView webView;
    private String url;

    private WebViewDialog(Context context) {
        // The theme is found by name at runtime; if no such style exists the id is 0, and Dialog
        // then uses its default theme.
        super(context, ResourceUtils.getResourceId(context, "style", "LSNoTitleActivityDialog"));
    }

    public static WebViewDialog create(@NonNull Context context, String url) {
        WebViewDialog dialog = new WebViewDialog(context);
        // The dialog starts non-cancelable, but onCreate makes it cancelable, so back can close it
        // once it has been created.
        dialog.setCancelable(false);
        dialog.url = url;
        return dialog;
    }

    @Override
    public void onBackPressed() {
        if( webView != null && webView.canGoBack() ) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The web view is created, and set as the content, only for a non-empty URL.
        if( !TextUtils.isEmpty(url) ) {
            webView = new ProgressWebView(getContext(), null);

            // 缓存
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // JS接口
            JsBridge jsBridge = new JsBridge(getContext(), new JsBridge.JsBridgeCallback() {

                @Override
                public void showDialog() {
                    // Page scripts reach show and dismiss through these two callbacks.
                    show();
                }

                @Override
                public void hideDialog() {
                    dismiss();
                }

            });
            // The bridge is given the web view through its public field before the page loads.
            jsBridge.webView = webView;
            webView.addJavascriptInterface(jsBridge, "lsjh");

            // 加载URL
            webView.setWebViewLoadUrl(url);
        }

        if( webView != null ) {
            // With an empty URL no content view is set, and the dialog has no content.
            setContentView(webView);
        }

        // 点击外面不可取消。
        setCanceledOnTouchOutside(false);
        // Back presses can close the dialog, while touches outside it cannot.
        setCancelable(true);

        // 全屏。
        if( getWindow() != null ) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
