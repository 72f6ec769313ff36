package com.jh.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jh.my.lib.view.activity.SplashActivity;
import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Map;

import sdkserver.SdkServer;

/** Issue 8, job 3: each trigger of AdFragment shows its ad by its own cause. */
@RunWith(RobolectricTestRunner.class)
public class Issue8TriggersTest {
    @After
    public void resetServer() {
        SdkServer.reset();
    }

    /** Whether an ad of this event id was shown (its exposure log reached the server). */
    static boolean shown(int eid) {
        for (Map<String, String> p : SdkServer.requests("/log/ad-event")) {
            if (p.get("eid").equals("" + eid) && p.get("gstatus").equals("1")) {
                return true;
            }
        }
        return false;
    }

    static boolean tipShown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TipDialog && ((TipDialog) dialog).message.toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The network goes away or comes back, as the system then tells the app. */
    static void network(Context activity, boolean up) {
        NetworkInfo info = up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        for (Context context : new Context[]{activity, RuntimeEnvironment.getApplication()}) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        }
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** One accelerometer reading, 200 ms after the last. */
    static void sense(SensorManager sensors, float x, float y) {
        AppHarness.runUntil(() -> false, 200);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{x, y, 0}).setTimestamp(System.nanoTime()).build());
    }

    @Test
    public void eachTriggerShowsItsAdByItsOwnCause() throws Exception {
        JSONObject extra = SdkServer.adConfig();
        extra.getJSONObject("events").put("501", new JSONObject().put("s", 2).put("t", 2)).remove("508");
        extra.getJSONObject("events").remove("509");
        SdkServer.initExtra = new JSONObject().put("extra", extra);
        RuntimeEnvironment.getApplication().getSharedPreferences("jh_my_ad_prefs", 0).edit()
                .putInt("rt", 3597).putLong("st", System.currentTimeMillis()).commit(); // 3 s short of an hour played today
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)); // the activity's too
        ActivityController<MainHunterActivity> controller = AppHarness.launch();
        MainHunterActivity activity = controller.get();
        assertEquals("OnInitSuccess;", AppHarness.awaitMessage("OnInitSuccess", 20000));

        // 500 at start
        assertTrue(AppHarness.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 3000));
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // time: the hourly rest notice, and 501 every 2 s
        assertTrue(AppHarness.runUntil(() -> tipShown("小时啦"), 8000));
        AppHarness.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "issue8_hourly_notice");
        assertTrue(AppHarness.runUntil(() -> shown(501), 6000));
        // 506 turning the phone, then 505 a shake (along x, so the orientation stays)
        sense(sensors, 0, 9.8f);
        sense(sensors, 9.8f, 0);
        assertTrue(AppHarness.runUntil(() -> shown(506), 3000));
        sense(sensors, 9.8f, 0); // at rest again: the detector measures the shake against this reading, not one from before the wait
        sense(sensors, 200, 0);
        assertTrue(AppHarness.runUntil(() -> shown(505), 3000));
        // 504 the network back (type 3 shares 506's group: past its cooldown first)
        AppHarness.runUntil(() -> false, 3100);
        network(activity, false);
        AppHarness.runUntil(() -> false, 300);
        network(activity, true);
        assertTrue(AppHarness.runUntil(() -> shown(504), 3000));
        // 502 back after the screen went off, 503 back to the foreground
        AppHarness.runUntil(() -> false, 3100);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHarness.runUntil(() -> false, 200);
        controller.pause().stop();
        controller.restart().resume();
        assertTrue(AppHarness.runUntil(() -> shown(502), 3000));
        controller.pause().stop();
        controller.restart().resume();
        assertTrue(AppHarness.runUntil(() -> shown(503), 3000));
    }
}
