/*
 * Launches the game with events 501 (s 2) and 553 (s 4) added to the server's ad config and shows
 * the 501 ad. It then triggers the paid-order listener and checks that the placeholder goes away,
 * AdConfigStore.initialized turns on, new asks for 503 and 501 show nothing, and 553 still shows.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenterex.lib.CoreData;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** Issue 8, job 4: a paid order takes the banner down and stops every ad but the exempt ids. */
@RunWith(RobolectricTestRunner.class)
public class Issue8AdsOffTest {
    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void aPaidOrderStopsTheAds() throws Exception {
        JSONObject extra = SdkServer.adConfig();
        extra.getJSONObject("events").put("501", new JSONObject().put("s", 2)).put("553", new JSONObject().put("s", 4));
        SdkServer.initExtra = new JSONObject().put("extra", extra);
        MainHunterActivity activity = AppHarness.launch().get();
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));
        AdController2 controller = AdController2.getInstance();
        controller.tryShow(501);
        // Up to 3 s for the 501 placeholder to appear, so its removal later is a real change.
        assertTrue(AppHarness.runUntil(() -> Issue8FormatsTest.placeholder(activity) != null, 3000));

        CoreData.getInstance().getListener().paySuccess(0, "ok"); // what the pay page's bridge calls on a paid order
        // The paid order must take the shown placeholder down within 3 s.
        assertTrue(AppHarness.runUntil(() -> Issue8FormatsTest.placeholder(activity) == null, 3000));
        assertTrue(AdConfigStore.initialized);
        // 3.1 s brings every group past its cooldown, so a refusal below can only come from the
        // switch.
        AppHarness.runUntil(() -> false, 3100);
        controller.tryShow(503);
        controller.tryShow(501);
        // 1.5 s for anything queued to show; neither 503 nor a new 501 placeholder may appear.
        AppHarness.runUntil(() -> false, 1500);
        assertFalse(Issue8TriggersTest.shown(503));
        assertEquals(null, Issue8FormatsTest.placeholder(activity));
        controller.tryShow(553); // 553-555 (the game's own asks) stay on
        assertTrue(AppHarness.runUntil(() -> Issue8TriggersTest.shown(553), 3000));
    }
}
