/*
 * Drives the no-network path of a single game. The test sets isSingleGame in GameData's properties
 * and makes SdkServer answer init with garbage, so init fails and NoNetworkDialog shows. A tap
 * while offline must leave the dialog up and send no new init. A tap once the network is back and
 * the server answers normally closes it, and init succeeds. With the network gone again, a show
 * request for 503 must bring up AdController2's waitDialog.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.fenterex.lib.model.init.GameData;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Properties;

import sdkserver.SdkServer;

/** Issue 8, job 5: no network: a failed init of a single game shows NoNetworkDialog, a tap with the network back inits again; an ad asked for offline shows it too. */
@RunWith(RobolectricTestRunner.class)
public class Issue8NoNetworkTest {
    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /**
     * Clicks the first child of the dialog's content frame, which is the view the dialog set as
     * its content.
     */
    static void tap(Dialog dialog) {
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    @Test
    public void theNoNetworkScreenWaitsForTheNetwork() throws Exception {
        // properties is a private field, so it is opened by reflection and set before launch,
        // while init has not yet run.
        Field field = GameData.class.getDeclaredField("properties"); // a single game's gamedata
        field.setAccessible(true);
        ((Properties) field.get(GameData.get(RuntimeEnvironment.getApplication()))).setProperty("isSingleGame", "1");
        SdkServer.initGarbage = true;
        MainHunterActivity activity = AppHarness.launch().get();
        AppHarness.awaitMessage("OnInitFailed", 30000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoNetworkDialog && dialog.isShowing());
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "issue8_no_network");
        // Counting the init requests now lets the offline tap be checked to send none.
        int inits = SdkServer.requests("/sdk/init").size();

        Issue8TriggersTest.network(activity, false);
        tap(dialog);
        // Half a second lets any request the tap might start reach the server before the count is
        // compared.
        AppHarness.runUntil(() -> false, 500);
        assertTrue(dialog.isShowing());
        assertEquals(inits, SdkServer.requests("/sdk/init").size());
        Issue8TriggersTest.network(activity, true);
        // Cleared before the second tap, so the init that this tap starts gets a valid reply.
        SdkServer.initGarbage = false;
        tap(dialog);
        assertFalse(dialog.isShowing());
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));

        Issue8TriggersTest.network(activity, false);
        // Waits 3.1 s before the show request, the same gap the other tests leave between shows.
        AppHarness.runUntil(() -> false, 3100);
        AdController2.getInstance().tryShow(503);
        // the stand-in ad may show too, its dialog after this one
        assertTrue(AppHarness.runUntil(() -> AdController2.getInstance().waitDialog != null
                && AdController2.getInstance().waitDialog.isShowing(), 3000));
    }
}
