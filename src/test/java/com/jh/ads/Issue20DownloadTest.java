/*
 * Runs two downloaders, FileDownloader and com.fenterex.Downloader, against a local JDK HttpServer
 * whose paths answer a resumed request in different ways, and checks that each ends with the whole
 * 300000-byte file. Each test seeds a file in the app cache directory with the first bytes of APK,
 * so it looks like a partial or a finished earlier download, starts the download and polls a
 * result array filled by the callbacks through AppHarness.runUntil. The /slow path blocks on the
 * release latch so a download can be switched mid-transfer; stopServer counts the latch down so no
 * handler thread stays blocked.
 */
package com.jh.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.fenterex.Downloader;
import com.pet.war.AppHarness;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Issue 20: the promo apps' downloader (and the update's) with servers that answer a resume in other ways. */
@RunWith(RobolectricTestRunner.class)
public class Issue20DownloadTest {
    static final byte[] APK = new byte[300_000];

    static {
        // The fixed seed 20 gives the same bytes on every run, and random content makes any
        // misplaced or repeated block fail assertArrayEquals.
        new Random(20).nextBytes(APK);
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private String base;

    /** /whole ignores Range, /chunked sends no length, /ranged answers a range past the end with 416, /slow stalls after 1 KB. */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so a stalled /slow handler does not
        // hold up the next request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try (OutputStream out = exchange.getResponseBody()) {
                // Only /ranged looks at the Range header: any request that has one gets a 416 with
                // a small HTML body and a Content-Range of the full length, not file bytes.
                if (path.equals("/ranged") && exchange.getRequestHeaders().getFirst("Range") != null) {
                    byte[] page = "<html>416 Requested Range Not Satisfiable</html>".getBytes();
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + APK.length);
                    exchange.sendResponseHeaders(416, page.length);
                    out.write(page);
                    return;
                }
                // A response length of 0 makes the JDK server use chunked encoding with no
                // Content-Length, which /chunked relies on; every other path declares the full
                // 300000 bytes. Range is ignored here, so a resume gets status 200 and the whole
                // file from byte 0.
                exchange.sendResponseHeaders(200, path.equals("/chunked") ? 0 : APK.length);
                // The first 1024 bytes are flushed before the rest, so the client has started
                // receiving before /slow stalls.
                out.write(APK, 0, 1024);
                out.flush();
                if (path.equals("/slow")) {
                    // Waits at most 10 s for the latch, then sends the rest.
                    release.await(10, TimeUnit.SECONDS);
                }
                out.write(APK, 1024, APK.length - 1024);
            } catch (InterruptedException e) {
                // An interrupted wait closes the exchange, cutting the transfer.
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Releases any stalled /slow handler before the server stops, since stop(0) does not wait
        // for running exchanges.
        release.countDown();
        server.stop(0);
    }

    /**
     * Writes the first length bytes of APK: 0 gives an empty file and APK.length a complete one.
     */
    private File file(String name, int length) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(APK, 0, length);
        }
        return file;
    }

    /** The callback keeps the outcome (the file, the error or "cancel") in result[0] and the start in result[1]. */
    private static FileDownloader.DownloadCallback callback(Object[] result) {
        return new FileDownloader.DownloadCallback() {
            public void onStart() { result[1] = true; }
            public void onProgress(int progress) { }
            public void onComplete(File f) { result[0] = f; }
            public void onError(Exception e) { result[0] = e; }
            public void onCancel() { result[0] = "cancel"; }
        };
    }

    /** Downloads path into file with both downloaders and checks each ends with the whole APK. */
    private void downloadsWhole(String path, int onDisk) throws Exception {
        // result[0] stays null until a final callback; result[1] is not checked here.
        Object[] result = new Object[2];
        File file = file("promo.apk", onDisk);
        // The label passed is only used for display; the outcome comes through the callback.
        new FileDownloader(app, base + path, file.getPath(), "应用1", callback(result)).start();
        assertTrue(AppHarness.runUntil(() -> result[0] != null, 10000));
        // onComplete must hand back the same path (File equality compares paths), not an exception
        // or "cancel".
        assertEquals(file, result[0]);
        // Byte-for-byte: with 100000 bytes on disk, a whole 300000-byte body added after them
        // would give 400000 bytes and fail here.
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));

        Object[] update = new Object[1];
        // The update downloader gets its own file seeded the same way, so the two runs do not
        // share a partial file.
        File updateFile = file("game.apk", onDisk);
        new Downloader(app, base + path, updateFile.getPath(), new Downloader.DownloadListener() {
            public void onProgress(int percent, long currentSize) { }
            public void onStart(long fileLength, long currentSize) { }
            public void onCancel() { update[0] = "cancel"; }
            public void onError(Exception e) { update[0] = e; }
            public void onComplete(File f) { update[0] = f; }
        }).start();
        assertTrue(AppHarness.runUntil(() -> update[0] != null, 10000));
        assertEquals(updateFile, update[0]);
        assertArrayEquals(APK, Files.readAllBytes(updateFile.toPath()));
    }

    @Test
    public void aPartialFileIsRewrittenWhenTheServerSendsTheWholeFile() throws Exception {
        // 100000 of the 300000 bytes are on disk; the server answers the resume with 200 and the
        // whole file, which must end up as exactly 300000 bytes.
        downloadsWhole("/whole", 100_000);
    }

    @Test
    public void aDownloadWithoutContentLengthCompletes() throws Exception {
        // An empty file and no declared length: completion cannot be judged against a
        // Content-Length.
        downloadsWhole("/chunked", 0);
    }

    @Test
    public void aCompleteFileStartedAgainIsComplete() throws Exception {
        // The file is already complete and any Range request gets 416; the download must still
        // report completion with the file's bytes unchanged.
        downloadsWhole("/ranged", APK.length);
    }

    @Test
    public void startWithDuringADownloadStartsTheNewOne() throws Exception {
        Object[] result = new Object[2];
        File second = new File(app.getCacheDir(), "app2.apk");
        // app1.apk starts empty on /slow, which stalls after 1 KB.
        FileDownloader downloader = new FileDownloader(app, base + "/slow", file("app1.apk", 0).getPath(), "应用1", callback(result));
        downloader.start();
        // Waiting for result[1] confirms onStart ran, so the switch below happens in the middle of
        // a transfer.
        assertTrue(AppHarness.runUntil(() -> result[1] != null, 10000));
        // startWith moves the same downloader to /whole and app2.apk; its one callback must then
        // report app2.apk complete with the whole content, rather than app1.apk, an error or a
        // cancel.
        downloader.startWith(base + "/whole", second.getPath(), "应用2");
        assertTrue(AppHarness.runUntil(() -> result[0] != null, 10000));
        assertEquals(second, result[0]);
        assertArrayEquals(APK, Files.readAllBytes(second.toPath()));
    }
}
