package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qq.e.ads.rewardvideo.RewardVideoAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

/** Issue 17: the GDT interstitial and reward video caches keep each loaded ad and show ads in load order. */
@RunWith(RobolectricTestRunner.class)
public class Issue17AdCacheTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Field instance = RewardVideoManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** A show while the preload after the previous show is still loading: the preloaded ad is shown, the newer one waits. */
    @Test
    public void aPreloadStillLoadingKeepsItsAdWhenAShowLoadsAnother() throws Exception {
        InterstitialAdHelper helper = new InterstitialAdHelper(activity);
        helper.showAd("1", 501, null);
        shadowOf(Looper.getMainLooper()).runOneTask(); // the first ad arrives and is shown; a preload starts
        helper.showAd("1", 502, null);
        Object loading = helper.interstitialAd;
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton(loading), helper.readyAds);

        InterstitialAdManager manager = new InterstitialAdManager(activity);
        manager.showAd("1", 501, null);
        shadowOf(Looper.getMainLooper()).runOneTask();
        manager.showAd("1", 502, null);
        loading = field(manager, "interstitialAD");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singleton(loading), manager.readyAds);

        RewardVideoManager videos = RewardVideoManager.getInstance();
        videos.loadAd(activity, "1", false); // the preload at start
        RewardVideoAD preloaded = (RewardVideoAD) field(videos, "rewardAd");
        videos.loadNext(activity, "1", 505, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preloaded.hasShown());
    }

    /** A queued reward video that has expired is passed over for a fresh one. */
    @Test
    public void anExpiredRewardVideoIsReplaced() {
        RewardVideoManager videos = RewardVideoManager.getInstance();
        videos.loadAd(activity, "1", false);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        videos.loadNext(activity, "1", 505, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
