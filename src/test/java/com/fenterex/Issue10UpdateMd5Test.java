/*
 * Starts the app with an update whose expected MD5 is that of the single byte {1}, while the
 * server sends the 200000-byte APK. After update is tapped it waits until the button offers a
 * restart. It then checks the failure toast, that game.apk is gone from the download dir, and that
 * no ACTION_VIEW intent was started.
 */
package com.fenterex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import sdkserver.SdkServer;

/** Issue 10: a downloaded update whose MD5 differs is deleted, the failure shown, and nothing installed. */
@RunWith(RobolectricTestRunner.class)
public class Issue10UpdateMd5Test {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void downloadWithAnotherMd5IsDeletedAndNotInstalled() throws Exception {
        UpdateDialog dialog = Issue10UpdateTest.launchWithUpdate(Issue10UpdateTest.md5(new byte[] {1}), "0");
        String restart = ResourceUtil.getString(dialog.getContext(), "ls_restart_download");
        Issue10UpdateTest.tapUpdate(dialog);
        // The button switching to the restart text marks a finished download that failed the
        // check; 30000 ms is the longest wait.
        assertTrue(AppHarness.runUntil(() -> restart.equals(Issue10UpdateTest.button(dialog).getText().toString()), 30000));
        assertTrue(ShadowToast.showedToast("下载的文件异常，请尝试重启App后重新下载"));
        assertFalse(new File(LSUpdateProvider.getDownloadDir(dialog.getContext()), "game.apk").exists());
        // Drains every started intent in turn; any ACTION_VIEW among them would be an install
        // attempt.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction()); // no installer
        }
    }
}
