/*
 * Hosts one splash ad in a bare FrameLayout, which it hands out as the ad's container. It forwards
 * resume, pause, stop and destroy to that ad. createIntent packs the platform tag and id. onCreate
 * picks the AdController from the tag, and onAdClosed closes the ad and finishes.
 */
package com.jh.my.lib.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jh.ads.AdController;
import com.jh.ads.AdManager2;
import com.jh.ads.DeviceUtils;
import com.jh.ads.SplashAd;
import com.jh.ads.TtSplashAd;
import com.jh.ads.TxSplashAd;

/**
 * Full-screen page that shows one splash ad of the platform named in the intent ("tt", "ks" or
 * "tx") and closes when the ad is done.
 */
public class SplashActivity extends Activity implements AdController.ContainerProvider {
    private static final String EXTRA_PLATFORM = "platform";
    private static final String EXTRA_ID = "id";
    private FrameLayout container;
    private AdController splash;

    public static Intent createIntent(Activity activity, String platform, int id) {
        return new Intent(activity, SplashActivity.class)
                .putExtra(EXTRA_PLATFORM, platform)
                .putExtra(EXTRA_ID, id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        // A missing id extra gives 0.
        int id = getIntent().getIntExtra(EXTRA_ID, 0);
        // The callback comes from the AdManager2 singleton when the activity is created, not from
        // the intent.
        AdManager2.AdCallback callback = AdManager2.getInstance().callback;
        String platform = getIntent().getStringExtra(EXTRA_PLATFORM);
        if ("tt".equals(platform)) {
            splash = new TtSplashAd(this, this, id, callback);
        } else if ("ks".equals(platform)) {
            splash = new SplashAd(this, this, id, callback);
        } else if ("tx".equals(platform)) {
            splash = new TxSplashAd(this, this, id, callback);
        } else {
            // An unknown or missing platform closes the page at once and leaves splash null, which
            // the lifecycle checks below allow for.
            finish();
            return;
        }
        // The container is already the content view here, so the ad has somewhere to attach.
        splash.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splash != null) {
            splash.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splash != null) {
            splash.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (splash != null) {
            splash.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad is destroyed before the activity's own teardown.
        if (splash != null) {
            splash.destroy();
        }
        super.onDestroy();
    }

    @NonNull
    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void onAdClosed() {
        // runOnUiThread runs the task directly when already on the main thread and posts it
        // otherwise. The isFinishing check makes a repeated close callback do nothing after
        // finish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    splash.close();
                    finish();
                }
            }
        });
    }

    @Override
    public int getWidth() {
        // Width and height report the full screen size, not the container's measured size.
        return DeviceUtils.getScreenWidth(this);
    }

    @Override
    public int getHeight() {
        return DeviceUtils.getScreenHeight(this);
    }
}
