package com.fenterex;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

final class WebDialog$3 extends JsBridge {
    final WebDialog webDialog;

    WebDialog$3(WebDialog webDialog1, WebView view, ResultCallback callback1) {
        super(view, callback1);
        webDialog = webDialog1;
    }

    @JavascriptInterface
    public final void redPointImageIsIcon(int state) {
        if (state == 1) {
            OverlayCallback.getInstance().show();
        } else if (state == 0) {
            OverlayCallback.getInstance().dismiss();
        }
    }
}
