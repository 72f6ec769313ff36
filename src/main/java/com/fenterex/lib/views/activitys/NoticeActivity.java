/*
 * Shows one web page in a ProgressWebView that fills the activity. The URL comes from getUrl,
 * which subclasses override to read a different extra. Of the view's callbacks only the close
 * request acts, finishing the activity; the others are left empty.
 */
package com.fenterex.lib.views.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.fenterex.lib.views.weidgets.ProgressWebView;

/**
 * Full-screen page for the pay and notice URL passed as "url_web_pay". The page closes it through
 * the SdkWeb bridge (closecurrnetwindow, paycallback); back walks the page history first.
 */
public class NoticeActivity extends Activity {
    protected ProgressWebView webView;

    protected String getUrl() {
        return getIntent().getStringExtra("url_web_pay");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is built in code without attributes and is given this activity before the URL
        // loads.
        webView = new ProgressWebView(this, null);
        webView.setActivity(this);
        webView.setViewListener(new ProgressWebView.ViewListener() {
            @Override
            public void onHomePage() {
            }

            @Override
            public void onOtherPage() {
            }

            @Override
            public void onCloseRequest() {
                finish();
            }

            @Override
            public void onPayStart() {
            }

            @Override
            public void onTitleChanged(String title) {
            }
        });
        setContentView(webView);
        webView.setWebViewLoadUrl(getUrl());
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history, and the activity closes only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before the activity's own teardown so that it releases its
        // resources.
        webView.destroy();
        super.onDestroy();
    }
}
