package com.fenterex.lib.views.activitys;

import android.os.Bundle;

/**
 * Web page opened by IntentLauncher.launchWebView with the extras "key_title" and "key_url".
 */
public class WebViewActivity extends NoticeActivity {

    @Override
    protected String getUrl() {
        return getIntent().getStringExtra("key_url");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("key_title"));
    }
}
