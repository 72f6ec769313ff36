/*
 * Checks the web float badge. Launching with a float URL must give a badge view attached to a
 * window. A tap shows a WebPopupWindow loading that URL, and a second tap hides it. A down, move
 * and up sequence must move the badge without opening the popup. With no "p" page configured, the
 * ad-free FloatWindowManager's right area must show the unavailable hint while the float stays
 * visible.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pet.war.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Issue 9, job 4: the configuration's float payload gives a draggable badge whose tap toggles the web popup. */
@RunWith(RobolectricTestRunner.class)
public class Issue9WebFloatTest {

    @After
    public void reset() {
        // SdkServer's static config and request log are cleared so the next test starts fresh.
        SdkServer.reset();
    }

    @Test
    public void theBadgeTogglesTheWebPopupAndDrags() throws Exception {
        Issue9Setup.launch(new JSONObject().put("510", new JSONObject().put("s", 5)), new JSONObject(), Issue9Setup.BASE + "/h5/float");
        WebFloatWindowManager manager = WebFloatWindowManager.getInstance();
        // The badge appears some time after init, so the looper runs until the view exists and is
        // attached.
        assertTrue(AppHarness.runUntil(() -> manager.floatView != null && manager.floatView.isAttachedToWindow(), 5000));
        AppHarness.screenshot(manager.floatView, "issue9_web_float");

        Issue9Setup.tap(manager.floatView, 5, 5);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof WebPopupWindow && popup.isShowing());
        assertEquals(Issue9Setup.BASE + "/h5/float", shadowOf((WebView) popup.getContentView()).getLastLoadedUrl());
        AppHarness.screenshot(popup.getContentView(), "issue9_web_float_popup");
        // An identical second tap must close the same popup.
        Issue9Setup.tap(manager.floatView, 5, 5);
        assertFalse(popup.isShowing());

        long now = SystemClock.uptimeMillis();
        manager.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The finger goes from (5, 5) to (205, 305), a 200 px step in x, and the badge's x is
        // expected to be 200.
        manager.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 205, 305, 0));
        assertEquals(200, manager.layoutParams.x);
        manager.floatView.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 205, 305, 0));
        assertFalse("a drag is no tap", popup.isShowing());

        // Job 1 without a page configured ("p"): the ad-free float's right part shows the hint.
        FloatWindowManager adFree = FloatWindowManager.getInstance();
        // The ad-free float may show later, so isShowing is awaited before tapping it.
        assertTrue(AppHarness.runUntil(adFree::isShowing, 3000));
        Issue9Setup.tap(adFree.floatView, 5, 5);
        adFree.floatView.rightArea.performClick();
        assertEquals(AdTexts.unavailableHint, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, adFree.floatView.getVisibility());
    }
}
