/*
 * Two tests on the ad-free float. The first sets 510 to s 5, t 3, sets 503 to s 2, and gives a
 * page URL under "p". It waits for FloatWindowManager's float to show at the screen's right edge,
 * opens its popup and taps the left area. The reward video's exposure must set
 * AdController2.rewardLoading and start a 3 s countdown, during which a 503 request returns 0.
 * When loading ends, no time is left, and the right area opens WebViewDialog. The second test runs
 * CountdownView's ticker by hand to check its ticks and single finish.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Issue 9, job 1: the ad-free float (510): a reward video, then the ring counts the ad-free seconds; its right part opens the page. */
@RunWith(RobolectricTestRunner.class)
public class Issue9AdFreeFloatTest {

    @After
    public void reset() {
        SdkServer.reset();
    }

    @Test
    public void theFloatAsksForAVideoThenCountsDownTheAdFreeSeconds() throws Exception {
        MainHunterActivity game = Issue9Setup.launch(new JSONObject().put("510", new JSONObject().put("s", 5).put("t", 3))
                .put("503", new JSONObject().put("s", 2)), new JSONObject().put("p", Issue9Setup.BASE + "/h5/vip"), null);
        FloatWindowManager manager = FloatWindowManager.getInstance();
        assertTrue(AppHarness.runUntil(() -> manager.isShowing() && manager.buttonWidth > 0, 5000));
        assertEquals("at the screen's right edge", AdFloatView.getScreenWidth(game), manager.layoutParams.x);
        AppHarness.screenshot(manager.floatView, "issue9_float");

        // Taps the float at (5, 5), near its top-left corner, which opens the popup.
        Issue9Setup.tap(manager.floatView, 5, 5);
        assertTrue(manager.floatView.popup.isShowing());
        AppHarness.screenshot(manager.floatView.popupLayout, "issue9_float_popup");
        manager.floatView.leftArea.performClick();
        assertTrue("the reward video's exposure starts the ad-free time", AppHarness.runUntil(() -> AdController2.rewardLoading, 10000));
        // With t = 3 and the first tick at once, the time left reads 2 within 900 ms, before a
        // second tick could come.
        assertTrue("3 s, the first tick at once", AppHarness.runUntil(() -> manager.floatView.getTimeLeft() == 2, 900));
        // While the ad-free time runs, the 503 request is refused with a return of 0.
        assertEquals(0, AdController2.getInstance().tryShow(503));
        AppHarness.screenshot(manager.floatView, "issue9_float_countdown");
        assertTrue(AppHarness.runUntil(() -> !AdController2.rewardLoading, 5000));
        assertEquals(0, manager.floatView.getTimeLeft());

        manager.floatView.rightArea.performClick();
        // Idling the main looper runs the work the click posted, so the page dialog exists before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof WebViewDialog && page.isShowing());
        AppHarness.screenshot(page.getWindow().getDecorView(), "issue9_float_page");
    }

    /** The ring counts the seconds added to it, whole seconds, then finishes once. */
    @Test
    public void theRingCountsTheAddedSeconds() {
        CountdownView ring = new CountdownView(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        ring.setCountdownProgressListener(new CountdownView.CountdownListener() {
            public void onFinish() { heard.add("finish"); }
            public void onTick(long left) { heard.add(String.valueOf(left)); }
        });
        // Setting 2 and then adding 1 makes a total of 3. Three ticker runs therefore give ticks 2
        // and 1, and the third run gives the finish.
        ring.setTotalSeconds(2);
        ring.setTotalSeconds(ring.getTotalSeconds() + 1);
        for (int i = 0; i < 3; i++) {
            ring.ticker.run();
            // Idling after each run lets callbacks posted by the tick reach the listener before
            // the next run.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[2, 1, finish]", heard.toString());
        assertEquals(0, ring.getTimeLeft());
        assertFalse(ring.getProgress() > 0);
    }
}
