/*
 * Builds multi-touch events by hand and puts four fingers down on the login activity, adding one
 * at a time. It holds them for about 3200 ms, then lifts the fourth finger 600 px lower, and a
 * DebugDialog must then be the latest dialog. After that dialog is dismissed, back must report
 * OnLoginFailed with the cancel text and finish the activity.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenterex.lib.moudle.login.view.LoginRegisterActivity;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

/** Jobs 6 and 8 on the login activity: the four-finger gesture opens the debug dialog; back cancels the login. */
@RunWith(RobolectricTestRunner.class)
public class Issue5LoginActivityTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /**
     * Builds one event with count pointers, with ids 0 to count-1 at height y and spaced 50 px
     * apart; e.g. count 3 puts them at x 0, 50 and 100.
     */
    private static MotionEvent fingers(int action, int count, float y) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 50 * i;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        // The arguments are down time, event time, action, pointer count, properties, coords, meta
        // state, button state, x and y precision, device id, edge flags, source and flags.
        return MotionEvent.obtain(now, now, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void fourFingersOpenTheDebugDialogAndBackCancels() throws Exception {
        LoginRegisterActivity login = LoginFlow.loginActivity(LoginFlow.login(LoginFlow.start()));
        login.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 100));
        for (int n = 2; n <= 4; n++) {
            // The action carries the new pointer's index in its upper bits; for n = 4 it is
            // ACTION_POINTER_DOWN with index 3.
            login.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | ((n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT), n, 100));
        }
        // A condition that is never true just lets time run for the full 3200 ms, as if the
        // fingers were held down.
        AppHarness.runUntil(() -> false, 3200);
        // Lifts pointer index 3 at y 700, 600 px below where the fingers went down.
        login.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (3 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 4, 700));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DebugDialog);
        AppHarness.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "login_debug_dialog");
        ShadowDialog.getLatestDialog().dismiss();

        login.onBackPressed();
        assertEquals("OnLoginFailed;取消登录", AppHarness.message("OnLoginFailed"));
        assertTrue(login.isFinishing());
    }
}
