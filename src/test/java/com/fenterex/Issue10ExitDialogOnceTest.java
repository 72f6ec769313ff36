/*
 * Presses back three times on the main activity once init has succeeded, draining the main looper
 * after each press so any dialog it posts gets shown. It then counts the dialogs still showing
 * whose message view holds the exit question. Exactly one may match, so repeated presses must not
 * stack dialogs.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Issue 10: onBackPressed shows the SDK's exit dialog (ExitDialogManager), once however often back is pressed. */
@RunWith(RobolectricTestRunner.class)
public class Issue10ExitDialogOnceTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void backPressedThriceShowsOneDialog() {
        MainHunterActivity activity = AppHarness.launch().get();
        // Back is pressed only after init reports success, since the exit dialog comes from the
        // SDK.
        AppHarness.awaitMessage("OnInitSuccess", 20000);
        for (int i = 0; i < 3; i++) {
            activity.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // Dialogs without an android.R.id.message view, and dialogs already dismissed, are
            // left out of the count.
            if (dialog.isShowing() && message != null && "您确定退出游戏吗？".equals(message.getText().toString())) {
                showing.add(dialog);
            }
        }
        assertEquals(1, showing.size());
    }
}
