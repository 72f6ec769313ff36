/*
 * Checks four lifecycle cases of the ads SDK under Robolectric: the game activity being recreated,
 * the fragment's timer passing the hour mark, the shake detector with only flip turned on, and the
 * page dialog given an empty address. Only the rotation case launches the game through AppHarness
 * against SdkServer, and resetServer clears the server's state after every test so one test's
 * replies do not carry into the next.
 */
package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Process;

import com.jh.my.show.ad.IP;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;

/** Issue 17: the ads SDK's fragment, detector and page dialog across the activity's life. */
@RunWith(RobolectricTestRunner.class)
public class Issue17AdLifecycleTest {
    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /** A rotation recreates the game's activity: the process lives on, and the old fragment's timer stops for good. */
    @Test
    public void aRotationKeepsTheAppAndStopsTheOldTimer() {
        ActivityController<MainHunterActivity> controller = AppHarness.launch();
        // Waits up to 20000 ms and expects exactly the one init message, so the timer checks below
        // start from an initialised game.
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));
        AdFragment old = IP.getFragment();
        // The counter is sampled and must grow within 3 s, which shows the old timer was running;
        // without this, the no-change check at the end would pass even if the timer had never
        // started.
        int start = old.elapsedSeconds;
        assertTrue(AppHarness.runUntil(() -> old.elapsedSeconds > start, 3000));
        controller.recreate();
        // The recreate must leave the process running.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        controller.pause().stop();
        controller.restart().resume();
        // Sampled only after the full pause, stop, restart and resume cycle, so a timer restarted
        // by the new activity's resume would also be caught.
        int stopped = old.elapsedSeconds;
        // A condition that is never true makes runUntil simply run the looper for 2.5 s; any tick
        // in that time would change elapsedSeconds and fail the equality below.
        AppHarness.runUntil(() -> false, 2500);
        assertEquals(stopped, old.elapsedSeconds);
    }

    /** The hourly notice reaches a fragment that has no activity (any more): it is skipped. */
    @Test
    public void theHourlyNoticeSkipsAFragmentWithoutActivity() {
        AdFragment fragment = new AdFragment();
        // 3599 means a single tick brings the count to 3600, the hour mark, on a fragment that was
        // never attached to an activity.
        fragment.elapsedSeconds = 3599;
        fragment.startTimer();
        try {
            AppHarness.runUntil(() -> false, 1500);
        } finally {
            // Stopped in finally, so the timer does not keep running into later tests even when
            // the wait throws.
            fragment.stopTimer();
        }
        // Reaching 3600 shows the tick at the hour mark ran through without an activity and
        // without throwing.
        assertTrue(fragment.elapsedSeconds >= 3600);
    }

    /** With flip on and shake off, face down then up is a flip. */
    @Test
    public void aFlipOnlyDetectorReportsTheFlip() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the shadow sensor manager so the detector has a sensor to
        // register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication(), true, false);
        List<String> heard = new ArrayList<>();
        // The listener field is set before register, so the first event already reaches it.
        detector.listener = new ShakeDetector.ShakeListener() {
            public void onShake() { heard.add("shake"); }
            public void onFlip() { heard.add("flip"); }
        };
        detector.register();
        // z is -9.8 (face down) and then 9.8 (face up), sent 200 ms apart with fresh nanoTime
        // stamps, so the detector gets two readings in order at distinct times.
        for (float z : new float[]{-9.8f, 9.8f}) {
            AppHarness.runUntil(() -> false, 200);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{0, 0, z}).setTimestamp(System.nanoTime()).build());
        }
        // Exactly one flip and no shake: the string form of the list must be [flip].
        assertEquals("[flip]", heard.toString());
    }

    /** The float's page dialog opened with no address shows, empty. */
    @Test
    public void aPageDialogWithoutAddressShows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // An empty string is passed as the address; show must not throw, and the dialog must then
        // report that it is showing.
        WebViewDialog dialog = WebViewDialog.create(activity, "");
        dialog.show();
        assertTrue(dialog.isShowing());
    }
}
