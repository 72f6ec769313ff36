/*
 * Covers the promo icon and the APK download. The first test has SdkServer serve APK, rotate promo
 * apps every second, and list them under config "f". It reads the icon's middle pixel as it goes
 * red, green, then red. A tap must post a notification under DownloadNotifier.channelIdHash that
 * ends at progress 100. It must also start an ACTION_VIEW package-archive intent for the file at
 * DownloadTask.buildApkPath, whose bytes equal APK. The second test writes APK's first 120000
 * bytes to that path and checks that FileDownloader resumes with a Range header and completes the
 * file.
 */
package com.jh.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.pet.war.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import sdkserver.SdkServer;

/** Issue 9, job 3: the promo apps' icon (config "f") changes every rt seconds; a tap downloads the APK and hands it on. */
@RunWith(RobolectricTestRunner.class)
public class Issue9PromoAppsTest {
    /**
     * 300000 bytes from a Random seeded with 9, so each run serves the same content and the saved
     * file can be compared byte for byte.
     */
    static final byte[] APK = new byte[300_000];

    static {
        new Random(9).nextBytes(APK);
    }

    @After
    public void reset() {
        SdkServer.reset();
    }

    /** The colour at the middle of the view as drawn. */
    private static int colour(View view) {
        // Each side is at least 1, because createBitmap rejects a zero size on a view not yet laid
        // out. The pixel is read at half the width and half the height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static Notification notification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification posted under the id DownloadNotifier.channelIdHash, which is
        // null until one is posted.
        return shadowOf(manager).getNotification(DownloadNotifier.channelIdHash);
    }

    @Test
    public void theIconChangesEveryRtSecondsAndATapDownloadsTheApp() throws Exception {
        SdkServer.updateFile = APK;
        SdkServer.updatePause = 100;
        SdkServer.promoRotate = 1;
        ValueAnimator.setDurationScale(0); // animations off (developer options), else the icon's pulses keep the looper busy
        Issue9Setup.launch(new JSONObject(), new JSONObject().put("f", Issue9Setup.BASE + "/ad/apps"), null);
        AppIconFloatWindowManager manager = AppIconFloatWindowManager.getInstance();
        // The icon counts as up only once it is attached and drawn red, which is the first app's
        // colour here.
        assertTrue(AppHarness.runUntil(() -> manager.floatView != null && manager.floatView.isAttachedToWindow()
                && colour(manager.floatView) == Color.RED, 10000));
        AppHarness.screenshot(manager.floatView, "issue9_promo_icon_1");
        assertTrue("app 2 after 1 s", AppHarness.runUntil(() -> colour(manager.floatView) == Color.GREEN, 3000));
        AppHarness.screenshot(manager.floatView, "issue9_promo_icon_2");
        assertTrue("then app 1 again", AppHarness.runUntil(() -> colour(manager.floatView) == Color.RED, 3000));

        // Taps the icon at (10, 10), which starts the download.
        Issue9Setup.tap(manager.floatView, 10, 10);
        Context context = manager.floatView.getContext();
        assertTrue(AppHarness.runUntil(() -> notification(context) != null, 5000));
        assertEquals("下载应用1，版本:1.1", notification(context).extras.getString(Notification.EXTRA_TITLE));
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        // The install intent is started on the application, so it is read from the application's
        // shadow and kept in install[0] for the checks below.
        assertTrue(AppHarness.runUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
        assertEquals("下载完毕，点击安装", notification(context).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, notification(context).extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        String apk = DownloadTask.buildApkPath(app, Issue9Setup.BASE + "/ad/apk/app1.apk", "应用1", "1.1");
        // Comparing only the tail from /LSDownload/ on keeps the check independent of the
        // directory in front of it.
        assertTrue(install[0].getData().getPath().endsWith(apk.substring(apk.indexOf("/LSDownload/"))));
        assertArrayEquals(APK, Files.readAllBytes(new File(apk).toPath()));
    }

    /** A partial file is resumed with a Range request from its length, and the file comes out whole. */
    @Test
    public void aDownloadResumesFromAPartialFile() throws Exception {
        // SdkServer is started directly on AppHarness.PORT, because this test launches no app.
        SdkServer.start(AppHarness.PORT);
        SdkServer.updateFile = APK;
        Application app = RuntimeEnvironment.getApplication();
        String url = Issue9Setup.BASE + "/ad/apk/app1.apk";
        File file = new File(DownloadTask.buildApkPath(app, url, "应用1", "1.1"));
        // The parent directories are made first, so the partial file can be written at the
        // download path.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writing 120000 bytes means the expected Range header is bytes=120000-, and the rest
            // of APK must follow from that offset.
            out.write(APK, 0, 120_000);
        }
        File[] done = new File[1];
        new FileDownloader(app, url, file.getPath(), "应用1", new FileDownloader.DownloadCallback() {
            public void onStart() { }
            public void onProgress(int progress) { }
            public void onComplete(File f) { done[0] = f; }
            public void onError(Exception e) { throw new AssertionError(e); }
            public void onCancel() { }
        }).start();
        // done[0] is set only by onComplete, so this waits for the finished file.
        assertTrue(AppHarness.runUntil(() -> done[0] != null, 10000));
        // The first request for the file must ask for the bytes from the partial file's length to
        // the end.
        assertEquals("bytes=120000-", SdkServer.requests("/ad/apk/app1.apk").get(0).get("range"));
        assertTrue(Arrays.equals(APK, Files.readAllBytes(done[0].toPath())));
        // Idling the main looper at the end runs any callbacks the download posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
