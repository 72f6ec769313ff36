package com.jh.ads;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pet.war.AppHarness;
import com.pet.war.MainHunterActivity;

import org.json.JSONObject;

import sdkserver.SdkServer;

/** Issue 9's start: the init reply's ad configuration switching a widget on, and a finger's tap. */
final class Issue9Setup {
    static final String BASE = "http://127.0.0.1:" + AppHarness.PORT;

    private Issue9Setup() {
    }

    /** Starts the app with the stand-in's ad networks, these trigger ids and these global settings (and float payload). */
    static MainHunterActivity launch(JSONObject events, JSONObject config, String floatUrl) throws Exception {
        JSONObject extra = SdkServer.adConfig().put("events", events).put("config", config);
        SdkServer.initExtra = new JSONObject().put("extra", floatUrl == null ? extra : extra.put("float", floatUrl));
        MainHunterActivity game = AppHarness.launch().get();
        assertNotNull(AppHarness.awaitMessage("OnInitSuccess", 20000));
        return game;
    }

    /** A short touch without movement at (x, y) of the view. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
