package com.jh.my.lib.view.activity;

import android.app.Activity;
import android.content.Intent;

import com.fenterex.lib.views.activitys.WebViewActivity;

/**
 * The ads SDK's web page: the SDK's page activity, opened on a URL.
 */
public class WebActivity extends WebViewActivity {

    public static Intent createIntent(Activity activity, String url) {
        return new Intent(activity, WebActivity.class).putExtra("key_url", url);
    }
}
