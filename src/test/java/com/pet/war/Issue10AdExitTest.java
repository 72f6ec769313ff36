/*
 * With the default ad configuration, which includes trigger 507, the back key must show a
 * CountdownDialog. Its exit button starts disabled and becomes enabled with the text 退出 once the
 * countdown ends. Clicking it must send OnExit;exit to the game and call System.exit(0), which
 * NoExit catches.
 */
package com.pet.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.ads.CountdownDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** Issue 10: with the ad exit configured (507 type 6, the stand-in's default), back shows the countdown exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class Issue10AdExitTest {

    @After
    public void resetServer() {
        // NoExit is removed here too, so it cannot leak into later tests.
        System.setSecurityManager(null);
        SdkServer.reset();
    }

    @Test
    public void backShowsTheCountdownDialogWhoseExitOpensWhenItEnds() throws Exception {
        MainHunterActivity activity = AppHarness.launch().get();
        AppHarness.awaitMessage("OnInitSuccess", 20000);
        AppHarness.runUntil(() -> false, 4000); // the ad networks start 3.5 s after the init
        CountdownDialog dialog = (CountdownDialog) Issue10ExitTest.pressBack(activity);
        assertTrue(dialog.isShowing());
        // The exit button is found by position: the first child of the second child of
        // contentLayout's parent. A layout change breaks this cast.
        TextView exit = (TextView) ((ViewGroup) ((ViewGroup) dialog.contentLayout.getParent()).getChildAt(1)).getChildAt(0);
        assertFalse(exit.isEnabled());
        // contentLayout is filled later, so the screenshot waits until it has children.
        AppHarness.runUntil(() -> dialog.contentLayout.getChildCount() > 0, 3000);
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "exit_countdown_dialog");
        // The countdown must enable the button within 5 s.
        assertTrue(AppHarness.runUntil(exit::isEnabled, 5000));
        assertEquals("退出", exit.getText().toString());
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "exit_countdown_dialog_done");

        AppHarness.NoExit noExit = new AppHarness.NoExit();
        System.setSecurityManager(noExit);
        try {
            exit.performClick();
        } catch (RuntimeException expected) {
            // System.exit refused by NoExit
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), noExit.status);
        assertEquals("OnExit;exit", AppHarness.message("OnExit"));
    }
}
