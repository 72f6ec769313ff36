/*
 * Shows each network's exit interstitial in plain Robolectric activities to check two things: a
 * show made after the first activity is destroyed attaches to the new activity, and for tt and tx
 * a long-click close calls onAdClosed once. start launches the game, waits for init and then runs
 * the looper past the networks' delayed start, which both tests need before reading AdManager2's
 * providers.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Issue 17: the interstitials follow the activity that shows them, and a closed one is reported closed once. */
@RunWith(RobolectricTestRunner.class)
public class Issue17AdReportsTest {
    @After
    public void resetServer() {
        SdkServer.reset();
    }

    private static void start() {
        AppHarness.launch();
        // Up to 20000 ms for the init reply; the exact string shows it arrived once.
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));
        AppHarness.runUntil(() -> false, 4000); // the ad networks start 3.5 s after the init
    }

    @Test
    public void interstitialAfterItsActivityIsDestroyedShowsOnTheNewOne() {
        start();
        for (String network : Issue8FormatsTest.NETWORKS) {
            AdPlatform platform = AdManager2.getInstance().providers.get(network);
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            platform.showExitAd(first.get(), 507, null);
            // The first dialog is dismissed and its activity destroyed, so the second show can
            // pass only if the platform uses the activity it is now given.
            ShadowDialog.getLatestDialog().dismiss();
            first.pause().stop().destroy();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            platform.showExitAd(second.get(), 507, null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(network, dialog.isShowing());
            // The dialog's context wraps an activity; its base context must be the second activity
            // itself, compared by identity.
            assertSame(network, second.get(), ((ContextWrapper) dialog.getContext()).getBaseContext());
            dialog.dismiss();
            // Each network's activity is destroyed before the next network runs, so
            // getLatestDialog cannot return a dialog left from an earlier pass.
            second.pause().stop().destroy();
        }
    }

    @Test
    public void closedInterstitialIsReportedClosedOnce() {
        start();
        for (String network : new String[]{"tt", "tx"}) {
            List<String> closes = new ArrayList<>();
            // A dynamic proxy implements AdCallback and counts only onAdClosed calls per network;
            // every other method name is ignored.
            AdManager2.AdCallback callback = (AdManager2.AdCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{AdManager2.AdCallback.class}, (proxy, method, args) -> {
                        if (method.getName().equals("onAdClosed")) {
                            closes.add(network);
                        }
                        return null;
                    });
            ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
            AdManager2.getInstance().providers.get(network).showExitAd(activity.get(), 507, callback);
            // A one-element array lets the lambda hand the found view out; the wait is up to 3 s.
            TextView[] ad = new TextView[1];
            assertTrue(network, AppHarness.runUntil(() -> (ad[0] = Issue8FormatsTest.placeholder(activity.get())) != null, 3000));
            // The long click on the placeholder closes the ad.
            ad[0].performLongClick();
            // 200 ms more lets a second close report arrive, so a duplicate would make the count 2
            // and fail.
            AppHarness.runUntil(() -> false, 200);
            assertEquals(network, 1, closes.size());
            activity.pause().stop().destroy();
        }
    }
}
