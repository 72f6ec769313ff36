/*
 * Launches the game with timed ads removed and takes each ad format through the three networks in
 * turn, clicking and long-clicking the placeholder each one puts on screen and checking the
 * /log/ad-event requests SdkServer recorded. find searches a view tree depth-first for the visible
 * label view, placeholder looks in showing dialogs before the activity's window, and logged
 * matches a request by event id, network, slot, status and the ids AdCache holds. NETWORKS and
 * placeholder are also used by the Issue17 and other Issue8 tests.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.my.lib.view.activity.SplashActivity;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Iterator;
import java.util.Map;

import sdkserver.SdkServer;

/** Issue 8, job 2: each format, asked for by its event id, shows its placeholder from each network, and its events reach the server. */
@RunWith(RobolectricTestRunner.class)
public class Issue8FormatsTest {
    static final String[] NETWORKS = {"tt", "ks", "tx"};

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    static TextView find(View view) {
        // Matches only a shown TextView whose text is exactly the placeholder label; contentEquals
        // compares with any CharSequence type.
        if (view instanceof TextView && "广告".contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        // Children are searched in order and the first match wins; for a view that is not a group
        // the loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The stand-in ad on screen: in a showing dialog, else in the activity's window. */
    static TextView placeholder(Activity activity) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can include dialogs that have since been dismissed, so only those
            // still showing are searched.
            TextView found = dialog.isShowing() ? find(dialog.getWindow().getDecorView()) : null;
            if (found != null) {
                return found;
            }
        }
        return find(activity.getWindow().getDecorView());
    }

    /** Whether the server got the ad-event log of this event id, network, slot and status. */
    static boolean logged(int eid, String network, int slot, int status) {
        // Every parameter must match, including gaid and gpid against the ids AdCache holds for
        // this network and slot, so a log carrying another network's ids does not count.
        for (Map<String, String> p : SdkServer.requests("/log/ad-event")) {
            if (p.get("eid").equals("" + eid) && p.get("gatype").equals(network) && p.get("gstype").equals("" + slot)
                    && p.get("gaid").equals(AdCache.getCachedValue(network, "aid"))
                    && p.get("gpid").equals(AdCache.getCachedValue(network, "" + slot)) && p.get("gstatus").equals("" + status)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachFormatShowsFromEachNetworkAndIsLogged() throws Exception {
        JSONObject extra = SdkServer.adConfig();
        JSONObject events = extra.getJSONObject("events");
        for (Iterator<String> keys = events.keys(); keys.hasNext(); ) {
            events.getJSONObject(keys.next()).remove("t"); // no timed ads in between
        }
        SdkServer.initExtra = new JSONObject().put("extra", extra);
        MainHunterActivity activity = AppHarness.launch().get();
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));

        // 500 at start: the splash page of the first network
        AppHarness.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 3000);
        // The started intent is built into a real SplashActivity here, since Robolectric does not
        // launch started activities itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView[] ad = new TextView[1];
        assertTrue(AppHarness.runUntil(() -> (ad[0] = find(splash.getWindow().getDecorView())) != null, 3000));
        AppHarness.screenshot(splash, "issue8_format1_splash_tt");
        ad[0].performLongClick();
        // The long click should log event 500 for tt, slot 1, status 9; the wait is not asserted,
        // the finishing check below is.
        AppHarness.runUntil(() -> logged(500, "tt", 1, 9), 3000);
        assertTrue(splash.isFinishing());

        // banner, interstitial, in-page native, full-screen video, reward video: tt, ks, tx in turn (weights "y")
        int[] ids = {501, 502, 506, 503, 505};
        // Names label the screenshots and failure messages, in step with ids.
        String[] names = {"2_banner", "3_interstitial", "6_native", "4_fullscreen_video", "5_reward_video"};
        boolean[] lastOfGroup = {true, false, true, false, true}; // types 3 and 6, 4 and 5 share a group
        for (int f = 0; f < ids.length; f++) {
            // The event's slot comes from the cache the config reply filled; logged needs it to
            // match gstype.
            int slot = AdConfigStore.intCache.get(ids[f]);
            for (int n = 0; n < 3; n++) {
                AppHarness.runUntil(() -> false, 3100); // past the cooldown (wall clock)
                assertEquals(1, AdController2.getInstance().tryShow(ids[f]));
                assertTrue(names[f] + " " + NETWORKS[n], AppHarness.runUntil(() -> (ad[0] = placeholder(activity)) != null, 3000));
                // One screenshot per format, with the network chosen by f % 3 so the formats
                // spread over all three networks.
                if (n == f % 3) {
                    AppHarness.screenshot(ad[0].getRootView(), "issue8_format" + names[f] + "_" + NETWORKS[n]);
                }
                if (n == 2 && lastOfGroup[f]) {
                    ad[0].performClick(); // a clicked group stays active, so its click comes last
                }
                // The long click must lead to a status-1 log for this event, network and slot
                // within 3 s.
                ad[0].performLongClick();
                // Copied into effectively final locals so the lambda can use them.
                int eid = ids[f];
                String network = NETWORKS[n];
                assertTrue(names[f] + " " + network, AppHarness.runUntil(() -> logged(eid, network, slot, 1), 3000));
            }
            int eid = ids[f];
            // After the three networks, tt must also have logged status 9 for this event.
            assertTrue(logged(eid, "tt", slot, 9));
            // Checked only for the last format of a group, the one clicked on tx: that click must
            // have logged status 3.
            assertTrue(!lastOfGroup[f] || AppHarness.runUntil(() -> logged(eid, "tx", slot, 3), 3000));
        }
        // The banner event 501 must also have a status-1 log from tt for slot 2.
        assertTrue(logged(501, "tt", 2, 1));
    }
}
