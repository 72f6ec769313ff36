/*
 * Removes trigger 507 from the init reply so back shows the plain AlertDialog. Cancel must keep
 * the activity running with no OnExit. A second back must reshow the same dialog, and its positive
 * button must send OnExit;exit, call System.exit(0) (caught by NoExit) and finish the activity.
 * After pause and stop, IP must report the app out of the foreground, and destroy must kill the
 * process.
 */
package com.pet.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jh.my.show.ad.IP;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;


import sdkserver.SdkServer;

/** Issue 10: the back key's exit dialog; cancel keeps the game, 退出 tells the game and ends the process. */
@RunWith(RobolectricTestRunner.class)
public class Issue10ExitTest {


    @After
    public void resetServer() {
        System.setSecurityManager(null);
        SdkServer.reset();
    }

    /**
     * Sends only ACTION_DOWN for back, idles the looper and returns the most recent dialog, which
     * is an older one if back showed none; Issue10AdExitTest reuses this helper.
     */
    static Dialog pressBack(MainHunterActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backThenCancelKeepsTheGameAndBackThenExitEndsIt() throws Exception {
        JSONObject extra = SdkServer.adConfig();
        extra.getJSONObject("events").remove("507"); // no ad exit: the confirm dialog
        SdkServer.initExtra = new JSONObject().put("extra", extra);
        ActivityController<MainHunterActivity> controller = AppHarness.launch();
        MainHunterActivity activity = controller.get();
        // The success message carries an empty payload after the semicolon.
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));

        AlertDialog dialog = (AlertDialog) pressBack(activity);
        assertTrue(dialog.isShowing());
        assertEquals("您确定退出游戏吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "exit_dialog");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(AppHarness.message("OnExit"));

        // assertSame proves the dialog is kept and reshown, not built again.
        assertSame(dialog, pressBack(activity));
        AppHarness.NoExit noExit = new AppHarness.NoExit();
        System.setSecurityManager(noExit);
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException expected) {
            // System.exit refused by NoExit
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(Integer.valueOf(0), noExit.status);
        assertEquals("OnExit;exit", AppHarness.message("OnExit"));
        assertTrue(activity.isFinishing());
        // Pause and stop come before the foreground check, and destroy comes before the kill
        // check.
        controller.pause().stop();
        assertFalse(IP.isForeground());
        controller.destroy();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
