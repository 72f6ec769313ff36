/*
 * Checks that the floating windows are added again after being released: first for the ad-free
 * ring, web badge and promo icon, released before the main looper has run their pending adds, then
 * for the red packet float when the game activity is recreated. The managers come from
 * getInstance, so the same objects are used by both tests; SdkServer.reset after each test clears
 * only the server's state.
 */
package com.jh.ads;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.IBinder;
import android.os.Looper;
import android.view.WindowManager;

import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import sdkserver.SdkServer;

/** Issue 17: the floats (ad-free ring, web badge, promo icon, red packet) come back after their activity goes. */
@RunWith(RobolectricTestRunner.class)
public class Issue17FloatsTest {

    @After
    public void reset() {
        SdkServer.reset();
    }

    /** Released while its add is still posted, each float is added again by the next show. */
    @Test
    public void aFloatReleasedBeforeItsWindowWasAddedShowsAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatWindowManager ring = FloatWindowManager.getInstance();
        WebFloatWindowManager badge = WebFloatWindowManager.getInstance();
        AppIconFloatWindowManager icon = AppIconFloatWindowManager.getInstance();
        ring.show(activity);
        badge.show(activity, "http://127.0.0.1/float");
        icon.show(activity, Collections.singletonList(new AdInfo()), 300);
        // No looper step runs between the shows and these releases, so each release happens while
        // its show's window add is still queued on the main looper.
        ring.destroy();
        badge.dismiss();
        icon.dismiss();
        ring.show(activity);
        badge.show(activity, "http://127.0.0.1/float");
        icon.show(activity, Collections.singletonList(new AdInfo()), 300);
        // A single idle runs both the stale adds from the first shows and those from the second,
        // so the checks below see the state after all of them.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("ring", ring.isShowing());
        // The badge and the icon are checked through their views being attached; the ring through
        // its own isShowing.
        assertTrue("badge", badge.floatView != null && badge.floatView.isAttachedToWindow());
        assertTrue("icon", icon.floatView != null && icon.floatView.isAttachedToWindow());
    }

    /** A configuration change recreates the game: the red packet's window no longer hangs on the finished one's. */
    @Test
    public void theRedPacketFloatMovesToTheRecreatedGame() throws Exception {
        // The red packet config's b points at the local red packet page under Issue9Setup.BASE.
        JSONObject config = new JSONObject().put("b", Issue9Setup.BASE + "/h5/redpacket");
        // The init reply's extra carries the ad config with an empty events object, so no event
        // ads are configured, plus the red packet config.
        SdkServer.initExtra = new JSONObject().put("extra", SdkServer.adConfig().put("events", new JSONObject()).put("config", config));
        ActivityController<MainHunterActivity> game = AppHarness.launch();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        RedPacketFloatManager manager = RedPacketFloatManager.getInstance();
        // Up to 5 s for the float to be added to a window after init.
        assertTrue(AppHarness.runUntil(() -> manager.floatView != null && manager.floatView.isAttachedToWindow(), 5000));
        // The old activity's window token, to compare against after the recreate.
        IBinder old = game.get().getWindow().getDecorView().getWindowToken();
        game.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.floatView.isAttachedToWindow());
        // The float must still be attached, and its layout params must carry a different token,
        // which shows it was added again under the recreated activity's window rather than kept on
        // the finished one.
        assertNotSame(old, ((WindowManager.LayoutParams) manager.floatView.getLayoutParams()).token);
    }
}
