/*
 * Tests the update rules without the UI. md5KeepsLeadingZeros checks that computeMd5 keeps all 32
 * hex digits for an input whose digest starts with a zero byte. The second test drives a
 * Downloader directly against SdkServer. A 1000-byte prefix of APK on disk must be resumed with
 * "bytes=1000-" and reported to onStart as (200000, 1000). Then, with the file's bytes replaced by
 * zeros, restart must fetch the whole file again with no range.
 */
package com.fenterex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pet.war.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

/** Issue 10, the rules the update rests on: the MD5 text of the check, resume from a partial file, restart from zero. */
@RunWith(RobolectricTestRunner.class)
public class Issue10UpdateRulesTest {
    /**
     * Filled by onStart: index 0 is the total file length, index 1 the bytes already on disk.
     */
    private final long[] startedAt = new long[2];
    /**
     * Set by onComplete; the polling lambdas read it to learn that a download has ended.
     */
    private final File[] completed = new File[1];

    @After
    public void resetServer() {
        SdkServer.reset();
    }

    @Test
    public void md5KeepsLeadingZeros() throws Exception {
        File file = File.createTempFile("update", ".apk");
        Files.write(file.toPath(), "update-142".getBytes(StandardCharsets.US_ASCII));
        // The expected digest begins with "00"; hex formatting that dropped leading zeros would
        // give only 30 digits.
        assertEquals("00c35aa81d7ab823ec9daca0fba99efb", UpdateUtils.computeMd5(file));
    }

    @Test
    public void partialFileIsResumedAndRestartBeginsAgain() throws Exception {
        SdkServer.start(AppHarness.PORT);
        SdkServer.updateFile = Issue10UpdateTest.APK;
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "game.apk");
        // The first 1000 bytes of the real file, a valid partial download to resume from.
        Files.write(file.toPath(), Arrays.copyOf(Issue10UpdateTest.APK, 1000));
        Downloader downloader = new Downloader(context, "http://127.0.0.1:" + AppHarness.PORT + "/update/game.apk", file.getPath(), new Downloader.DownloadListener() {
            public void onProgress(int percent, long currentSize) {
            }

            public void onStart(long fileLength, long currentSize) {
                startedAt[0] = fileLength;
                startedAt[1] = currentSize;
            }

            public void onCancel() {
            }

            public void onError(Exception e) {
                throw new AssertionError(e);
            }

            public void onComplete(File done) {
                completed[0] = done;
            }
        });
        downloader.start();
        assertTrue(AppHarness.runUntil(() -> completed[0] != null, 10000));
        assertArrayEquals(Issue10UpdateTest.APK, Files.readAllBytes(file.toPath()));
        // APK.length is 200000 and the prefix is 1000 bytes, so onStart must have got (200000,
        // 1000).
        assertArrayEquals(new long[] {Issue10UpdateTest.APK.length, 1000}, startedAt);

        // A resume would keep these 1000 zero bytes and the file would no longer equal APK, so the
        // equality check below shows restart rewrote from offset 0.
        Files.write(file.toPath(), new byte[1000]); // a damaged part: restart rewrites from zero
        completed[0] = null;
        downloader.restart();
        assertTrue(AppHarness.runUntil(() -> completed[0] != null, 10000));
        assertArrayEquals(Issue10UpdateTest.APK, Files.readAllBytes(file.toPath()));
        List<Map<String, String>> gets = SdkServer.requests("/update/game.apk");
        // Request 0 is the resumed first run; request 1 is the restart, which sends no range.
        assertEquals("bytes=1000-", gets.get(0).get("range"));
        assertEquals("", gets.get(1).get("range"));
    }
}
