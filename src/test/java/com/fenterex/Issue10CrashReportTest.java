/*
 * Checks both ends of the crash-report path. It writes a report the way a crashed earlier run
 * would, launches the app, and waits until the files dir holds no .properties files; SdkServer
 * must then have received one /log/error request carrying that report's text. It then lets a
 * worker thread die and checks two things: the handler set before launch still got the exception,
 * and one new report file holds it. The After hook clears the default handler and the server so
 * neither carries into other tests.
 */
package com.fenterex;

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
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import sdkserver.SdkServer;

/** Issue 10: a start sends the saved reports and deletes them; a crash is saved and passed on to the handler before. */
@RunWith(RobolectricTestRunner.class)
public class Issue10CrashReportTest {

    @After
    public void reset() {
        // A handler installed during this run would otherwise stay in place for later tests in the
        // same JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        SdkServer.reset();
    }

    private static File[] reports(Context context) {
        // Reports are told apart from other files in the files dir only by their .properties
        // suffix.
        return context.getFilesDir().listFiles((dir, name) -> name.endsWith(".properties"));
    }

    @Test
    public void reportsAreSentAtStartAndACrashIsSavedAndPassedOn() throws Exception {
        List<Throwable> passedOn = Collections.synchronizedList(new ArrayList<>());
        // Installed before launch, so it is the handler in place when the app starts; the
        // assertion on passedOn proves crashes still reach it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        Context context = RuntimeEnvironment.getApplication();
        Properties lastRun = new Properties();
        lastRun.put("error", "java.lang.IllegalStateException: crash of the last run");
        lastRun.put("url", "");
        lastRun.put("type", "2");
        // Written straight to disk before launch, so the app finds it as a report left by an
        // earlier run.
        ErrorReportWriter.saveReport(context, lastRun);

        AppHarness.launch();
        // An empty listing means the saved report was both sent and deleted; 20000 ms is the
        // longest wait.
        assertTrue(AppHarness.runUntil(() -> reports(context).length == 0, 20000));
        List<Map<String, String>> sent = SdkServer.requests("/log/error");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).get("logs").contains("crash of the last run"));

        // An exception that escapes a new thread goes to the default uncaught handler, which the
        // app has set up by now.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("crash in a worker");
        });
        worker.start();
        // join returns only after the dying thread has finished its uncaught handling, so the list
        // and the report file can be read at once.
        worker.join();
        assertEquals("crash in a worker", passedOn.get(0).getMessage());
        File[] saved = reports(context);
        assertEquals(1, saved.length);
        Properties report = new Properties();
        try (FileInputStream in = new FileInputStream(saved[0])) {
            report.load(in);
        }
        assertTrue(report.getProperty("error").contains("crash in a worker"));
    }
}
