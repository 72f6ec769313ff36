/*
 * WebViewBridge subclass that adds a JavaScript-callable method to show or hide the floating
 * welfare overlay.
 */
package com.fenterex;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

final class WebDialog$3 extends WebViewBridge {
    final WebDialog webDialog;

    WebDialog$3(WebDialog webDialog, WebView view, WebViewBridge.ContentViewListener callback) {
        super(view, callback);
        this.webDialog = webDialog;
    }

    @JavascriptInterface
    public final void redPointImageIsIcon(int state) {
        if (state == 1) {
            FloatWelfareManager.getInstance().show();
        } else if (state == 0) {
            FloatWelfareManager.getInstance().hide();
        }
    }
}
