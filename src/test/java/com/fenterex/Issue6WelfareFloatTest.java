/*
 * Follows the gift page that login builds in FloatWelfareManager's NoticeDialog4. The page loads a
 * path ending in /h5/gift without being shown, and no FloatWelfareView is in the window manager
 * yet. Calling the page's redPointImageIsIcon(1) adds the badge with its red point visible, and a
 * tap on the badge shows the dialog and turns the badge half transparent. Back steps the web
 * history once before dismissing, the dismiss restores the badge, and redPointImageIsIcon(0) hides
 * the point.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.pet.war.AppHarness;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import sdkserver.SdkServer;

/** Job 4: the login's gift page loads unseen in NoticeDialog4; its red point shows the badge, a tap shows the page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Issue6WelfareFloatTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void thePageShowsTheBadgeAndATapShowsThePage() throws Exception {
        Activity game = AppHarness.launch().get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        String uid = SdkServer.register("pw1234");
        LoginManager.getInstance().loginAccountAndFinish(game, uid, "pw1234", null);
        assertNotNull(AppHarness.awaitMessage("OnLoginSuccess", 10000));

        NoticeDialog4 welfare = FloatWelfareManager.getInstance().dialog;
        assertFalse(welfare.isShowing()); // built, not shown
        WebView web = welfare.findViewById(ResourceUtil.getId(game, "ls_notice_webview"));
        assertTrue(AppHarness.runUntil(() -> shadowOf(web).getLastLoadedUrl() != null, 2000));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/gift"));
        // Views added straight to the window manager, like the badge, are looked up through this
        // shadow rather than among the activity's views.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        assertNull(badge(windows));

        Object bridge = shadowOf(web).getJavascriptInterface("mengyou");
        // The bridge is held as Object, so the method is found by name and int parameter;
        // setAccessible lets the call go through even if its class is not public.
        Method redPoint = bridge.getClass().getMethod("redPointImageIsIcon", int.class);
        redPoint.setAccessible(true);
        redPoint.invoke(bridge, 1); // the page has something new
        // A one-element array lets the lambda hand out the view it found, since captured locals
        // must be effectively final.
        FloatWelfareView[] badge = new FloatWelfareView[1];
        assertTrue(AppHarness.runUntil(() -> (badge[0] = badge(windows)) != null, 2000));
        View point = badge[0].findViewById(ResourceUtil.getId(game, "ls_float_welfare_red_point"));
        assertTrue(AppHarness.runUntil(() -> point.getVisibility() == View.VISIBLE, 1000));
        AppHarness.screenshot(badge[0], "issue6_welfare_badge");

        // Down at (10,10) and up at (11,11) 50 ms later is a one-pixel move over a short press,
        // which the badge takes as a tap.
        badge[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        badge[0].dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 11, 11, 0));
        assertTrue(AppHarness.runUntil(welfare::isShowing, 2000));
        assertTrue(AppHarness.runUntil(() -> badge[0].getAlpha() == 0.5f, 4000)); // half hidden meanwhile
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl()); // the page follows a link
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl() + "/detail");
        welfare.onBackPressed();
        assertTrue(welfare.isShowing()); // back steps the page back first
        // Exactly one goBack call shows that the first back went to the history and not to the
        // dismiss.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        welfare.onBackPressed();
        assertFalse(welfare.isShowing());
        assertEquals(1f, badge[0].getAlpha(), 0f); // the dismiss brought the badge back
        assertEquals(0f, badge[0].getTranslationX(), 0f);

        redPoint.invoke(bridge, 0);
        assertTrue(AppHarness.runUntil(() -> point.getVisibility() == View.GONE, 1000));
    }

    /**
     * Returns the first FloatWelfareView among the window manager's views, or null while none has
     * been added.
     */
    private static FloatWelfareView badge(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            if (view instanceof FloatWelfareView) {
                return (FloatWelfareView) view;
            }
        }
        return null;
    }
}
