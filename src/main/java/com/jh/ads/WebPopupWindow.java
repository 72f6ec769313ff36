package com.jh.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

/**
 * A web page in a popup over the activity, for the draggable float's payload URL. The caller loads
 * url into webView.
 */
public final class WebPopupWindow extends PopupWindow {
    public WebView webView;
    public String url;

    @SuppressLint("SetJavaScriptEnabled")
    public WebPopupWindow(Activity activity, String url) {
        super(activity);
        this.url = url;
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the popup.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setWidth(DeviceUtils.getScreenWidth(activity) * 4 / 5);
        setHeight(DeviceUtils.getScreenHeight(activity) * 4 / 5);
        // An outside tap closes the popup.
        setOutsideTouchable(true);
    }

    /**
     * Centred over the window of anchor.
     */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
