/*
 * Holds the helpers the other update tests share, plus the plain success path. launchWithUpdate
 * makes SdkServer serve APK at /update/game.apk and add an update object to its init reply,
 * launches the app, and polls until an UpdateDialog is showing. tapUpdate clicks the update button
 * and confirms the NoticeDialog if one appears. The test then waits for an ACTION_VIEW intent of
 * the package-archive type and checks its content URI through the provider, reporting APK's full
 * size. It also checks that notification 2 was posted.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;

import com.pet.war.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Random;

import sdkserver.SdkServer;

/** Issue 10: an optional update from the init reply, downloaded and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class Issue10UpdateTest {
    /**
     * 200000 random bytes; seeding Random with 7 gives the same bytes on every run, so the MD5 and
     * the Range offsets repeat.
     */
    static final byte[] APK = new byte[200_000];

    static {
        new Random(7).nextBytes(APK);
    }

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /** Serves APK and starts the app with an update of this MD5 and type in its init reply; returns the update dialog. */
    static UpdateDialog launchWithUpdate(String fileMd5, String type) throws Exception {
        // Set before launch so the served file and the init reply are ready when the app asks for
        // them.
        SdkServer.updateFile = APK;
        SdkServer.initExtra = new JSONObject().put("update", new JSONObject().put("url", "http://127.0.0.1:" + AppHarness.PORT + "/update/game.apk")
                .put("file_md5", fileMd5).put("type", type).put("msg", "新版本 <b>1.1</b>：修复若干问题").put("pver", "1.1"));
        AppHarness.launch();
        AppHarness.runUntil(() -> shown(UpdateDialog.class) != null, 20000);
        // Gives null if no dialog showed within 20000 ms, so callers fail when they first use it.
        return shown(UpdateDialog.class);
    }

    /** The showing dialog of this class, null if none. */
    static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dismissed dialogs stay in getShownDialogs, so isShowing filters them out; the first
            // match in list order wins.
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    static String md5(byte[] bytes) throws Exception {
        // Signum 1 reads the digest as a positive number, and %032x pads with leading zeros, so a
        // digest starting with 0x00 still yields 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    static Button button(Dialog dialog) {
        return (Button) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "ls_btn_dialog_update"));
    }

    /** Taps the update button; on mobile data also 继续 on the notice. */
    static void tapUpdate(Dialog dialog) {
        button(dialog).performClick();
        // Idling runs the work the click posted, so the notice, if any, is already showing when
        // shown() looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        NoticeDialog notice = shown(NoticeDialog.class);
        if (notice != null) {
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void optionalUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        UpdateDialog dialog = launchWithUpdate(md5(APK), "0");
        assertTrue(dialog.isShowing());
        // Type "0" is optional, so unlike the forced case the close image is visible.
        assertEquals(View.VISIBLE, dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "ls_img_dialog_close")).getVisibility());
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "update_dialog");
        tapUpdate(dialog);
        Intent[] started = new Intent[1];
        // Skips other started activities until an ACTION_VIEW arrives or 30000 ms pass; the assert
        // below fails on a timeout.
        AppHarness.runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()), 30000);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
        // The APK is handed over as a content URI under the provider's Download path, not as a
        // file URI.
        assertEquals("content://com.hz.hzfangzhi.fileprovider/Download/game.apk", started[0].getData().toString());
        try (Cursor cursor = dialog.getContext().getContentResolver().query(started[0].getData(), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The provider must report all 200000 bytes, which shows the complete file was
            // installed from.
            assertEquals(APK.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        NotificationManager nm = (NotificationManager) dialog.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(2));
        AppHarness.screenshot(dialog.getWindow().getDecorView(), "update_dialog_done");
    }
}
