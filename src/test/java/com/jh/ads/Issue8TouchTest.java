/*
 * Checks touch handling in the main activity. Single taps must hold off the idle event 508, and
 * four fingers held for over 3 s and then swiped down must open DebugInfoDialog. The init reply
 * sets 508 to s 4, t 8, c 1 and 509 to s 5, t 30, c 1, and drops 501. touch builds a synthetic
 * MotionEvent and passes it to dispatchTouchEvent, and tapEverySecond sends a down/up pair each
 * second. After the panel, the screen is left alone until 508 shows with a TipDialog. Taps then
 * continue until 509 shows anyway.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/** Issue 8, job 7 (and job 3's timers 508/509): touches reset the idle timer 508; four fingers held and swiped open the debug panel. */
@RunWith(RobolectricTestRunner.class)
public class Issue8TouchTest {
    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /** A touch event with n fingers at height y; for a pointer action the last finger is the one. */
    static void touch(MainHunterActivity activity, int action, int n, float y) {
        // Finger i gets pointer id i and x = 40 + 60 i, so four fingers sit at x 40, 100, 160 and
        // 220, all at height y.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 40 + 60 * i;
            coords[i].y = y;
        }
        // A pointer action carries its finger's index in the action's index bits. With n = 4 the
        // index is 3, so POINTER_DOWN becomes POINTER_DOWN | (3 << ACTION_POINTER_INDEX_SHIFT),
        // meaning the newest finger.
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= (n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. The remaining arguments are meta and button state
        // 0, x and y precision 1, and device, edge flags, source and flags all 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    static void tapEverySecond(MainHunterActivity activity, int seconds) {
        for (int i = 0; i < seconds; i++) {
            touch(activity, MotionEvent.ACTION_DOWN, 1, 100);
            touch(activity, MotionEvent.ACTION_UP, 1, 100);
            // One second passes after each tap, so a call with seconds = 4 covers four seconds.
            AppHarness.runUntil(() -> false, 1000);
        }
    }

    @Test
    public void touchesHoldOffTheIdleAdAndFourFingersOpenTheDebugPanel() throws Exception {
        JSONObject extra = SdkServer.adConfig();
        extra.getJSONObject("events").put("508", new JSONObject().put("s", 4).put("t", 8).put("c", 1))
                .put("509", new JSONObject().put("s", 5).put("t", 30).put("c", 1)).remove("501");
        SdkServer.initExtra = new JSONObject().put("extra", extra);
        MainHunterActivity activity = AppHarness.launch().get();
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));

        tapEverySecond(activity, 4);
        touch(activity, MotionEvent.ACTION_DOWN, 1, 100);
        // After the first finger's ACTION_DOWN, fingers two to four each go down as a pointer-down
        // for the newest finger.
        for (int n = 2; n <= 4; n++) {
            touch(activity, MotionEvent.ACTION_POINTER_DOWN, n, 100);
        }
        AppHarness.runUntil(() -> false, 4000); // held over 3 s
        // All four fingers move from y 100 to y 700, a downward swipe of 600 pixels.
        touch(activity, MotionEvent.ACTION_MOVE, 4, 700);
        touch(activity, MotionEvent.ACTION_POINTER_UP, 4, 700);
        Dialog[] panel = new Dialog[1];
        // The lambda stores the first shown DebugInfoDialog in panel[0] while it checks, because a
        // lambda cannot assign a local variable.
        assertTrue(AppHarness.runUntil(() -> (panel[0] = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DebugInfoDialog).findFirst().orElse(null)) != null, 3000));
        AppHarness.screenshot(panel[0].getWindow().getDecorView(), "issue8_debug_panel");
        panel[0].dismiss();
        // Fingers lift one at a time: pointer-up with three and then two fingers down, and a plain
        // ACTION_UP for the last one.
        for (int n = 3; n >= 1; n--) {
            touch(activity, n == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, n, 700);
        }
        // Neither the taps nor the gesture may have let 508 fire yet.
        assertFalse(Issue8TriggersTest.shown(508));

        // left alone, the idle timer 508 shows its notice, then its ad
        assertTrue(AppHarness.runUntil(() -> Issue8TriggersTest.shown(508), 12000));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TipDialog));
        // kept busy, 509's timer still runs: its notice, then its video
        AppHarness.runUntil(() -> { tapEverySecond(activity, 1); return Issue8TriggersTest.shown(509); }, 45000);
        assertTrue(Issue8TriggersTest.shown(509));
        assertTrue(Issue8TriggersTest.tipShown("看会电影"));
    }
}
