/*
 * Checks that ad activities from three networks, left open before a video ad, are all finishing
 * before that video's exposure is logged. After init succeeds, each round for event ids 503 and
 * 505 opens a fresh set of the three activities, waits 3.1 s, and asks AdController2 to show the
 * id. It then requires all three activities to be finishing and an exposure log for the id to
 * reach SdkServer. The server's state is reset after the test.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.activity.base.TTBaseVideoActivity;
import com.kwad.sdk.api.proxy.BaseProxyActivity;
import com.pet.war.AppHarness;
import com.qq.e.ads.ADActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** Issue 8, job 6: before a full-screen video (message 4) or a reward video (message 5), ad screens the networks left open are closed. */
@RunWith(RobolectricTestRunner.class)
public class Issue8LeftoverScreensTest {
    @After
    public void resetServer() {
        // SdkServer's recorded requests and flags are reached statically, so resetting after each
        // test keeps one test's state out of the next.
        SdkServer.reset();
    }

    /** The three networks' own ad screens, as they stay open (tt's closes by its close button). */
    static Activity[] openScreens() {
        Activity tt = Robolectric.buildActivity(TTBaseVideoActivity.class).setup().get();
        View close = new View(tt);
        // The view gets the id resolved from the name tt_video_ad_close_layout, and clicking it
        // finishes the activity, so this screen is closed through that view.
        close.setId(ResourceUtils.getResourceId(tt, "id", "tt_video_ad_close_layout"));
        close.setOnClickListener(v -> tt.finish());
        tt.setContentView(close);
        return new Activity[]{tt, Robolectric.buildActivity(ADActivity.class).setup().get(),
                Robolectric.buildActivity(BaseProxyActivity.class).setup().get()};
    }

    @Test
    public void leftoverAdScreensCloseBeforeAVideo() {
        AppHarness.launch();
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));
        // Each round opens its own three activities, because the previous round's are already
        // finishing.
        for (int id : new int[]{503, 505}) {
            Activity[] screens = openScreens();
            // A 3.1 s wait with a condition that never holds leaves a gap before each show
            // request.
            AppHarness.runUntil(() -> false, 3100);
            AdController2.getInstance().tryShow(id);
            // All three screens must be finishing within 3 s of the request, before the exposure
            // is checked below.
            assertTrue(AppHarness.runUntil(() -> screens[0].isFinishing() && screens[1].isFinishing() && screens[2].isFinishing(), 3000));
            assertTrue(AppHarness.runUntil(() -> Issue8TriggersTest.shown(id), 3000));
        }
    }
}
