/*
 * Slows the served update with SdkServer.updatePause, taps update, and taps again to stop once
 * more than 20000 bytes are on disk. After the progress view hides it records the partial length,
 * removes the pause and taps a third time, and the installer intent must follow. The server must
 * have seen exactly two GETs: the first with no range, the second asking for bytes from the
 * partial length on. The final file must equal APK byte for byte, which shows the second part was
 * appended to the first.
 */
package com.fenterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenterex.lib.utils.fileprovider.LSUpdateProvider;
import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** Issue 10: an update download stopped midway and started again goes on from where it stopped (Range). */
@RunWith(RobolectricTestRunner.class)
public class Issue10UpdateResumeTest {

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void stoppedDownloadResumesWithRange() throws Exception {
        // Slows the served file enough for a tap to stop it midway; the unit is whatever SdkServer
        // uses.
        SdkServer.updatePause = 20;
        UpdateDialog dialog = Issue10UpdateTest.launchWithUpdate(Issue10UpdateTest.md5(Issue10UpdateTest.APK), "0");
        File file = new File(LSUpdateProvider.getDownloadDir(dialog.getContext()), "game.apk");
        Issue10UpdateTest.tapUpdate(dialog);
        assertTrue(AppHarness.runUntil(() -> file.length() > 20_000, 10000));
        Issue10UpdateTest.tapUpdate(dialog); // 停止下载
        String start = ResourceUtil.getString(dialog.getContext(), "ls_start_download");
        View progress = dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "ls_update_content"));
        // The stop takes effect at the downloader's next read, so the test waits for the progress
        // view to hide rather than checking at once.
        assertTrue(AppHarness.runUntil(() -> progress.getVisibility() == View.INVISIBLE, 5000)); // cancelled at its next read
        assertEquals(start, Issue10UpdateTest.button(dialog).getText().toString());
        // Read after the stop has settled, so it is the offset the resumed request must start
        // from; e.g. 24576 bytes on disk must give "bytes=24576-".
        long partial = file.length();
        assertTrue(partial < Issue10UpdateTest.APK.length);

        SdkServer.updatePause = 0;
        Issue10UpdateTest.tapUpdate(dialog); // 开始下载
        Intent[] started = new Intent[1];
        AppHarness.runUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(started[0].getAction()), 30000);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        List<Map<String, String>> gets = SdkServer.requests("/update/game.apk");
        assertEquals(2, gets.size());
        // The first download starts from nothing, so its recorded range is empty.
        assertEquals("", gets.get(0).get("range"));
        assertEquals("bytes=" + partial + "-", gets.get(1).get("range"));
        assertArrayEquals(Issue10UpdateTest.APK, Files.readAllBytes(file.toPath()));
    }
}
