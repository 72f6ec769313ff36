/*
 * Builds three SDK screens directly, without the app. In the first test the WebDialog has two
 * history entries: the first back calls goBack once and keeps the dialog open, and the second back
 * closes it. In the second, destroying the pay NoticeActivity must destroy its WebView. In the
 * third, NoticeDialog2 gains focus twice and is dismissed, and within 3000 ms no thread may have a
 * NoticeDialog2$RedrawTask frame.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fenterex.lib.views.activitys.NoticeActivity;
import com.pet.war.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The SDK's web screens: back in the web dialog, closing the pay page, the notice dialog's redraw. */
@RunWith(RobolectricTestRunner.class)
public class Issue18ViewsTest {

    @Test
    public void backStepsTheWebDialogsPageBackBeforeClosingIt() {
        WebDialog dialog = new WebDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // The web view is taken as the first child of the content frame, so the dialog must place
        // it there directly.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // Two entries leave one step back; after it, canGoBack is false and the next back closes
        // the dialog.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9501/h5/cp"); // the page follows a link
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:9501/h5/cp/detail");
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closingThePayPageDestroysItsWebView() {
        // The pay address is passed under the url_web_pay extra.
        Intent intent = new Intent().putExtra("url_web_pay", "http://127.0.0.1:9501/h5/pay?osn=1");
        ActivityController<NoticeActivity> page = Robolectric.buildActivity(NoticeActivity.class, intent).setup();
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        // Runs the full teardown so that onDestroy runs.
        page.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void theNoticeDialogsRedrawEndsWithTheDialog() {
        NoticeDialog2 dialog = new NoticeDialog2(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setUrl("http://127.0.0.1:9501/h5/news");
        dialog.show();
        dialog.onWindowFocusChanged(true); // focus comes back, e.g. after the keyboard closed
        // A second focus gain in a row must not leave an extra redraw running after dismiss.
        dialog.onWindowFocusChanged(true);
        dialog.dismiss();
        assertTrue(AppHarness.runUntil(() -> redrawThreads() == 0, 3000));
    }

    private static int redrawThreads() {
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Counts frames, not threads, so a thread with RedrawTask twice in its stack
                // counts twice; zero still means none is left.
                n += frame.getClassName().equals(NoticeDialog2.class.getName() + "$RedrawTask") ? 1 : 0;
            }
        }
        return n;
    }
}
