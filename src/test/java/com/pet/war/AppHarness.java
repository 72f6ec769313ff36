package com.pet.war;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.jh.my.show.ad.IP;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.security.Permission;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import sdkserver.SdkServer;

/** Plays the host's part: starts the app as a device does, and lets the main looper run. */
public final class AppHarness {
    public static final int PORT = 9501;

    private AppHarness() {
    }

    /** The server stand-in, the IP provider, then the launcher activity with the game bound. */
    public static ActivityController<MainHunterActivity> launch() {
        SdkServer.start(PORT);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UnityPlayer.messages.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Robolectric.setupContentProvider(IP.class, "com.hz.hzfangzhi.ip");
        ActivityController<MainHunterActivity> controller = Robolectric.buildActivity(MainHunterActivity.class).setup();
        controller.get().doBindUObj("GameRoot");
        return controller;
    }

    /**
     * Runs the main looper, its clock keeping pace with the wall clock, so that the SDK's replies from
     * its worker threads and its delayed steps run, until done or timeout.
     */
    public static boolean runUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** Waits for a message to the game that starts with the given event name. */
    public static String awaitMessage(String event, long timeoutMillis) {
        String[] found = new String[1];
        runUntil(() -> (found[0] = message(event)) != null, timeoutMillis);
        return found[0];
    }

    /** An activity start not yet taken that matches (newest first); others taken on the way, such as the ads' own screens, are dropped. */
    public static Intent awaitStarted(Predicate<Intent> wanted, long timeoutMillis) {
        Intent[] found = new Intent[1];
        runUntil(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (wanted.test(i)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, timeoutMillis);
        return found[0];
    }

    public static String message(String event) {
        synchronized (UnityPlayer.messages) {
            for (String m : UnityPlayer.messages) {
                if (m.equals(event) || m.startsWith(event + ";")) {
                    return m;
                }
            }
        }
        return null;
    }

    public static List<String> messages() {
        synchronized (UnityPlayer.messages) {
            return new ArrayList<>(UnityPlayer.messages);
        }
    }

    /** Saves what the activity's window shows to target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    public static File screenshot(View view, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Stops System.exit, which would end the test JVM, and keeps its status. */
    public static final class NoExit extends SecurityManager {
        public Integer status;

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("exit " + status);
        }
    }
}
