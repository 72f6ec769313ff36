/*
 * Launches the app with an update of type "1" whose MD5 matches the served file. It then checks
 * that the dialog's close image is hidden and that back, after the looper drains, leaves the
 * dialog showing.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkserver.SdkServer;

/** Issue 10: a forced update (type "1") cannot be closed. */
@RunWith(RobolectricTestRunner.class)
public class Issue10ForcedUpdateTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void forcedUpdateCannotBeClosed() throws Exception {
        UpdateDialog dialog = Issue10UpdateTest.launchWithUpdate(Issue10UpdateTest.md5(Issue10UpdateTest.APK), "1");
        // INVISIBLE is required exactly; GONE would fail even though it also hides the image.
        assertEquals(View.INVISIBLE, dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "ls_img_dialog_close")).getVisibility());
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }
}
