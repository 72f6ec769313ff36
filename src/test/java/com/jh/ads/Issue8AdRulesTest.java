/*
 * Feeds JSON straight into AdController2's config parser through the same callbacks the init reply
 * uses, then checks the rules AdController2 and AdManager2 apply: the group cooldown and every-xth
 * gating in tryShow, the per-position network weights in pickProvider, and the ads-off switch kept
 * by AdConfigStore. The parser and both managers are reached through static holders and
 * getInstance, so each test sets its own config before acting, and the switch test clears
 * lastShowTimes left by earlier shows.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.jh.my.show.ad.IP;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Issue 8: the rules the ad jobs rest on, fed through the config parser as the init reply feeds it. */
@RunWith(RobolectricTestRunner.class)
public class Issue8AdRulesTest {
    /**
     * Event rules go in through onDismiss, weights through onReward and the switch through
     * onError, each given JSON text.
     */
    private static final WebCallback CONFIG = AdController2.InstanceHolder.configParser;

    @Test
    public void aTypeGroupCoolsDownForThreeSecondsAndXLetsEveryXthRequestThrough() throws Exception {
        // Events 601 to 604 get s 4, 5, 2 and 3; 604 also gets x 3.
        CONFIG.onDismiss("{\"601\":{\"s\":4},\"602\":{\"s\":5},\"603\":{\"s\":2},\"604\":{\"s\":3,\"x\":3}}");
        AdController2 controller = AdController2.getInstance();
        // tryShow returns 1 when the ask goes through and 0 when it is held back: 601 shows and
        // starts its group's cooldown.
        assertEquals(1, controller.tryShow(601));
        assertEquals("type 5 shares type 4's group", 0, controller.tryShow(602));
        assertEquals("another group", 1, controller.tryShow(603));
        // Four asks on 604 must give 0, 0, 1, 0: with x 3 only the third of the first three
        // passes, and the fourth is held back again.
        int[] xth = {controller.tryShow(604), controller.tryShow(604), controller.tryShow(604), controller.tryShow(604)};
        assertEquals("[0, 0, 1, 0]", java.util.Arrays.toString(xth));
        // Sleeps on the real clock, 100 ms past the 3 s cooldown, after which the group shared by
        // 601 and 602 lets 602 through.
        Thread.sleep(3100);
        assertEquals(1, controller.tryShow(602));
    }

    @Test
    public void weightsPickTheNetworksInTheirOrderPerPosition() throws Exception {
        // Position 3 gets weights [2,2,0], position 4 gets [1], position 5 gets [7].
        CONFIG.onReward("{\"y\":{\"3\":[2,2,0],\"4\":[1],\"5\":[7]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager2 manager = AdManager2.getInstance();
        for (String network : new String[]{"tt", "ks", "tx"}) {
            // Networks are set up in the order tt, ks, tx with empty parameter maps.
            manager.initPlatform(activity, network, "app-" + network, new HashMap<String, String>());
        }
        List<String> picked = new ArrayList<>();
        // Four rounds, each picking for position 3 and then for position 4; the expected string
        // fixes the exact order of picks, not just their spread.
        for (int i = 0; i < 4; i++) {
            picked.add(name(manager.pickProvider(3)) + "/" + name(manager.pickProvider(4)));
        }
        assertEquals("[tx/ks, tx/ks, tt/ks, tx/ks]", picked.toString());
        // The pick for position 5 must still be one of the registered providers.
        assertTrue("an index past the networks falls back to any", manager.providers.containsValue(manager.pickProvider(5)));
    }

    private static String name(AdPlatform platform) {
        // Maps an adapter back to its network key; anything that is neither a tt nor a ks adapter
        // counts as tx.
        return platform instanceof TtAdAdapter ? "tt" : platform instanceof KsAdAdapter ? "ks" : "tx";
    }

    @Test
    public void theAdsOffSwitchStopsAllButTheExemptAndHoldsAfterARestart() throws Exception {
        // Starts the IP content provider under its authority; starting it again below is what
        // reads the stored switch back.
        Robolectric.setupContentProvider(IP.class, "com.hz.hzfangzhi.ip");
        // A live activity is put into IP.currentActivity for the shows to use.
        IP.currentActivity = new java.lang.ref.WeakReference<>(Robolectric.buildActivity(Activity.class).setup().get());
        // 605, 553 and 606 get s 2, 4 and 9.
        CONFIG.onDismiss("{\"605\":{\"s\":2},\"553\":{\"s\":4},\"606\":{\"s\":9}}");
        // The switch is sent as a typeKey of 2; the next line checks that it turned
        // AdConfigStore.initialized on.
        CONFIG.onError(new JSONObject().put(AdConstants.typeKey, 2).toString());
        assertTrue(AdConfigStore.initialized);
        AdController2 controller = AdController2.getInstance();
        controller.lastShowTimes.clear(); // the other tests' shows
        // 605 still returns 1, but no show time is recorded under group B, so it was passed over
        // without a show.
        assertEquals("skipped, nothing posted", 1, controller.tryShow(605));
        assertFalse(controller.lastShowTimes.containsKey("B"));
        // 553 and 606 record show times under A and D, so the switch leaves them running.
        assertEquals(1, controller.tryShow(553));
        assertTrue(controller.lastShowTimes.containsKey("A"));
        assertEquals(1, controller.tryShow(606));
        assertTrue(controller.lastShowTimes.containsKey("D"));

        AdConfigStore.initialized = false; // the next start reads the stored switch back
        Robolectric.setupContentProvider(IP.class, "com.hz.hzfangzhi.ip");
        assertTrue(AdConfigStore.initialized);
        Context app = RuntimeEnvironment.getApplication();
        // The stored flag under INITIALIZED_KEY in jh_my_ad_prefs must be true, which is where the
        // restart read it from.
        assertTrue(app.getSharedPreferences("jh_my_ad_prefs", 0).getBoolean(AdConstants.INITIALIZED_KEY, false));
    }
}
