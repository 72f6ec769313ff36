/*
 * Runs a per-activity ad trigger engine tied to a fragment's lifecycle. onCreate reads flags from
 * AdConfigStore and shows some ads at once. When IP.adRequests is non-empty, it also sets
 * per-event tick thresholds, restores today's play time from shared preferences, registers a
 * broadcast receiver and an IP activity listener, and starts a one-second timer. Each tick
 * advances elapsedSeconds, saves it now and then, posts an hourly rest notice to the main-thread
 * handler, and calls AdController2.tryShow for any event whose counter reaches its threshold.
 * Screen-off, connectivity, foreground, orientation and shake events map to tryShow with fixed
 * event ids, and releaseAll, run from onDestroy, saves the time and tears everything down.
 */
package com.jh.ads;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;

import com.jh.my.lib.ad.NativeMethod;
import com.jh.my.show.ad.IP;
import com.fenterex.lib.CoreData;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdFragment extends Fragment {
    /**
     * Tick counts per event id, shared by every instance. The map is synchronized because tickTask
     * writes it on the timer thread, while resetCounter and releaseAll run on their callers'
     * threads.
     */
    private static Map<Integer, AtomicInteger> counters = Collections.synchronizedMap(new HashMap<>());
    /**
     * Event id to number of ticks between tries; only positive values fire. onCreate fills it for
     * events 501, 508 and 509 from their "t" config value, and releaseAll empties it.
     */
    public static Hashtable<Integer, Integer> thresholds = new Hashtable<>();
    private static FourFingerTouchHandler gestureHandler;
    /**
     * Volatile so that writes from lifecycle callbacks are seen by code that runs on other
     * threads.
     */
    static volatile boolean inBackground;
    /**
     * Set by the receiver on ACTION_SCREEN_OFF. onForeground consumes it once, trying event 502
     * instead of 503.
     */
    boolean screenTurnedOff = false;
    /**
     * Set back to true before each registerReceiver, so that the first connectivity broadcast
     * after registering is swallowed.
     */
    boolean skipStickyBroadcast = true;
    /**
     * Seconds counted today. It is seeded from the "rt" preference in onCreate and raised by one
     * on each tick.
     */
    public int elapsedSeconds = 0;
    @Nullable
    OrientationListener orientationListener;
    private ScheduledExecutorService timer;
    private IP.ActivityListener activityListener;
    final private ThreadFactory threadFactory = Executors.defaultThreadFactory();
    private BroadcastReceiver screenReceiver;
    private boolean landscape = false;
    private TipDialog restNotice;
    @Nullable
    private ShakeDetector shakeDetector;
    @Nullable
    private Vibrator vibrator;
    /**
     * Time of the last save, or 0 before the first save of a session. A non-zero value from an
     * earlier day makes saveTimerState zero elapsedSeconds.
     */
    private long lastSaveTime;
    /**
     * Runs on the timer thread. Everything is caught, because an exception escaping a
     * scheduleWithFixedDelay task would cancel all later runs.
     */
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            try {
                elapsedSeconds++;
                if (elapsedSeconds % 60 * 10 == 0) {
                    saveTimerState();
                }
                // Posts the hour count as text every 3600 seconds; for example, elapsedSeconds
                // 7200 sends "2". The count includes time restored from earlier today.
                if (elapsedSeconds % (60 * 60) == 0) {
                    uiHandler.obtainMessage(0, elapsedSeconds / (60 * 60) + "").sendToTarget();
                }
                // Counts ticks for each event with a positive threshold. With a threshold of 60,
                // the 60th tick resets the counter to 0 and tries the ad, and the cycle restarts.
                for (int eventId :
                        thresholds.keySet()) {
                    Integer threshold = thresholds.get(eventId);
                    if (threshold != null && threshold > 0) {
                        AtomicInteger counter = counters.get(eventId);
                        if (counter != null) {
                            if (counter.incrementAndGet() >= threshold) {
                                counter.set(0);
                                AdController2.getInstance().tryShow(eventId);
                            }
                        } else {
                            // A missing counter starts at 1 because this tick already counts
                            // toward the threshold.
                            counters.put(eventId, new AtomicInteger(1));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Bound to the main looper so that dialogs and sensors are touched on the UI thread. what 0
     * carries the hour text in obj; what 1 is sent 1.5 s after onResume.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The dialog is created once and reused. Without a live activity none can be
                    // built, and the message is dropped.
                    if (restNotice == null && getActivity() != null) {
                        restNotice = new TipDialog(getActivity());
                    }
                    if (restNotice == null) {
                        break;
                    }
                    // Only the hour number is colored red inside the fixed rest reminder text, and
                    // durationSeconds is set to 5 before showing.
                    Spannable colorString = new SpannableString((String) msg.obj);
                    colorString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")), 0, colorString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    TipDialog notice = restNotice;
                    notice.message = new SpannableStringBuilder("主人，您玩").append(colorString).append("小时啦，请注意休息，保护下眼睛(*^∇^*)");
                    notice.durationSeconds = 5;
                    notice.show();
                    break;
                // Sensor listeners start here rather than in onResume, so that a stop within the
                // delay cancels them.
                case 1:
                    startOrientationListener();
                    startShakeDetector();
                    break;
            }
        }
    };

    /**
     * 获取今天开始计时开始到目前为止总共时长
     */
    private static int getTodayCount(Context context) {
        // Returns "rt" only when "st" falls on today. A missing "st" defaults to now, so a first
        // run passes the day check and reads the default 0. Any exception also yields 0.
        int todayCount = 0;
        try {
            SharedPreferences preferences = context.getApplicationContext()
                    .getSharedPreferences("jh_my_ad_prefs", Context.MODE_PRIVATE);
            long st = preferences.getLong("st", System.currentTimeMillis());
            if (isSameDay(st)) {
                todayCount = preferences.getInt("rt", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayCount;
    }

    /**
     * Restarts an event's count, so the next tick makes it 1. An absent entry is created at 0.
     */
    public static void resetCounter(int eventId) {
        AtomicInteger counter = counters.get(eventId);
        if (counter == null) {
            counters.put(eventId, new AtomicInteger());
        } else {
            counter.set(0);
        }
    }

    /**
     * Does nothing until CoreData has a context.
     */
    public static void dispatchTouch(MotionEvent ev) {
        if (CoreData.getInstance().getContext() != null) {
            // One HandlerThread named "de" is created on first use and shared by every fragment.
            // Touch events go to it with what = 1, as copies: the activity recycles each event
            // once it is dispatched.
            if (gestureHandler == null) {
                HandlerThread thread = new HandlerThread("de");
                thread.start();
                gestureHandler = new FourFingerTouchHandler(CoreData.getInstance().getContext(), thread.getLooper());
            }
            gestureHandler.obtainMessage(1, MotionEvent.obtain(ev)).sendToTarget();
        }
    }

    /**
     * Compares yyyyMMdd strings in the default time zone, so 23:59 and 00:01 on the next day count
     * as different days.
     */
    private static boolean isSameDay(long prevTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        return format.format(new Date(prevTime)).equals(format.format(new Date(System.currentTimeMillis())));
    }

    /**
     * IllegalArgumentException is caught because unregistering a receiver that is not currently
     * registered throws it, for example on a second release.
     */
    private void unregisterScreenReceiver() {
        if (getActivity() != null) {
            if (screenReceiver != null) {
                try {
                    getActivity().unregisterReceiver(screenReceiver);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses shutdownNow, so a queued tick is dropped. A shut-down executor cannot be reused, which
     * is why startTimer builds a new one.
     */
    final void stopTimer() {
        if (timer != null) {
            if (!timer.isShutdown()) {
                timer.shutdownNow();
            }
        }
    }

    public static boolean isInBackground() {
        return inBackground;
    }

    /**
     * 保存在线时长的状态
     */
    private void saveTimerState() {
        if (getActivity() != null) {
            try {
                if (lastSaveTime != 0 && !isSameDay(lastSaveTime)) {
                    elapsedSeconds = 0;
                }
                lastSaveTime = System.currentTimeMillis();
                SharedPreferences sp = getActivity().getSharedPreferences("jh_my_ad_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("rt", elapsedSeconds);
                editor.putLong("st", lastSaveTime);
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the old executor first, so repeated calls from onForeground never leave two tickers
     * running. The first tick runs at once, then each run follows the end of the previous one by 1
     * s.
     */
    final void startTimer() {
        stopTimer();
        timer = Executors.newSingleThreadScheduledExecutor(threadFactory);
        timer.scheduleWithFixedDelay(tickTask, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            final Activity activity = getActivity();
            // Event 500 is tried at once when enabled. Event 510 shows a float window only while
            // AdConfigStore.initialized is false.
            if (AdConfigStore.intCache.get(500, 0) != 0) {
                AdController2.getInstance().tryShow(500);
            }
            if (AdConfigStore.intCache.get(510, 0) != 0) {
                if (!AdConfigStore.initialized) {
                    FloatWindowManager.getInstance().show(getActivity());
                }
            }
            if (!TextUtils.isEmpty(AdConfigStore.getConfigString("b"))) {
                RedPacketFloatManager.getInstance().showFloatView(getActivity());
            }
            // Config "f" is a URL. The JSON reply gives an AdInfo list under "l" and an "rt" value
            // (default 300). A non-empty list is shown on CoreData's current activity rather than
            // on the captured one, and any parse error is swallowed.
            String url = AdConfigStore.getConfigString("f");
            if (!TextUtils.isEmpty(url)) {
                HttpClient.ResponseCallback callback = new HttpClient.ResponseCallback() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject obj = new JSONObject(s);
                            String jsonList = obj.getString("l");
                            List<AdInfo> list = JsonParser.parseList(jsonList, AdInfo.class);
                            if (list.size() > 0) {
                                int rt = obj.optInt("rt", 300);
                                AppIconFloatWindowManager.getInstance()
                                        .show(CoreData.getInstance().getActivity(), list, rt);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                if (!TextUtils.isEmpty(url)) {
                    new HttpClient.HttpRequest(callback, url).execute();
                }
            }
            // All of the remaining setup happens only while IP.adRequests is non-empty. Otherwise
            // no timer, receiver, listener or vibrator is set up.
            if (IP.adRequests.size() > 0) {
                int[] keys = {501, 508, 509};
                for (int key : keys) {
                    // An event gets a threshold only when it is enabled and its "t" value is
                    // positive; for example, t = 120 makes it try every 120 ticks.
                    int seconds = AdConfigStore.getCachedInt(key, "t", 0);
                    if (AdConfigStore.intCache.get(key, 0) != 0 && seconds > 0) {
                        thresholds.put(key, seconds);
                    }
                }
                inBackground = false;
                // Cleared so that the first save of this session cannot zero the count just
                // restored.
                lastSaveTime = 0;
                vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                // 获取计时器的时间
                elapsedSeconds = getTodayCount(activity);
                if (getActivity() != null) {
                    skipStickyBroadcast = true;
                    // Actions are added only for enabled events: 502 adds screen-off and 504 adds
                    // connectivity. With neither, no receiver is registered.
                    IntentFilter filter = new IntentFilter();
                    if (AdConfigStore.intCache.get(502, 0) != 0) {
                        filter.addAction(Intent.ACTION_SCREEN_OFF);
                    }
                    if (AdConfigStore.intCache.get(504, 0) != 0) {
                        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    }
                    if (filter.countActions() != 0) {
                        // The receiver object is built once and reused on later registrations.
                        if (screenReceiver == null) {
                            screenReceiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    if (intent != null) {
                                        String action = intent.getAction();
                                        if (action != null) {
                                            switch (action) {
                                                case Intent.ACTION_SCREEN_OFF: //关屏幕
                                                    screenTurnedOff = true;
                                                    break;
                                                case "android.net.conn.CONNECTIVITY_CHANGE":
                                                    // Sticky广播会导致重复出现弹窗
                                                    if (skipStickyBroadcast) {
                                                        skipStickyBroadcast = false;
                                                        break;
                                                    }
                                                    // Ignored while in the background. When a network is
                                                    // available, the waiting no-network dialog is
                                                    // dismissed if it is showing and DeviceUtils agrees,
                                                    // and then event 504 is tried.
                                                    if (isInBackground()) {
                                                        break;
                                                    }
                                                    NetworkInfo networkInfo = null;
                                                    try {
                                                        ConnectivityManager cm = (ConnectivityManager) context
                                                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                                                        networkInfo = cm.getActiveNetworkInfo();
                                                    } catch (Exception ignore) {
                                                    }
                                                    if (networkInfo != null && networkInfo.isAvailable()) {
                                                        if (AdController2.getInstance().waitDialog != null) {
                                                            NoNetworkDialog dialog = AdController2.getInstance().waitDialog;
                                                            if (dialog != null && dialog.isShowing() && DeviceUtils.isNetworkAvailable()) {
                                                                dialog.dismiss();
                                                            }
                                                        }
                                                        AdController2.getInstance().tryShow(504);
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                }
                            };
                        }
                        getActivity().registerReceiver(screenReceiver, filter);
                    }
                }
                // 开始计时
                startTimer();
                // Kept in a field so that releaseAll can remove it. onBackground stops the timer,
                // so play time only grows in the foreground.
                IP.addActivityListener(activityListener = new IP.ActivityListener() {
                    @Override
                    public void onBackground() {
                        stopTimer();
                    }

                    @Override
                    public void onForeground(Activity currentActivity) {
                        Activity core = CoreData.getInstance().getActivity();
                        if (currentActivity == core) {
                            inBackground = false;
                            if (screenTurnedOff) {
                                screenTurnedOff = false;
                                AdController2.getInstance().tryShow(502);
                            } else if (AdConfigStore.intCache.get(503, 0) != 0) {
                                AdController2.getInstance().tryShow(503);
                            }
                        }
                        startTimer();
                    }
                });
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        releaseAll();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Set before the early return, so pausing always marks the app as in the background.
        inBackground = true;
        if (IP.adRequests.size() <= 0) {
            return;
        }
        stopOrientationListener();
        stopShakeDetector();
    }

    @Override
    public final void onResume() {
        super.onResume();
        NativeMethod.isCallback = true;
        inBackground = false;
        if (IP.adRequests.size() <= 0) {
            return;
        }
        // Sensors start 1.5 s after resume through what 1. onStop removes every pending message,
        // including an unshown rest notice.
        uiHandler.sendEmptyMessageDelayed(1, 1500);
    }

    @Override
    public final void onStop() {
        super.onStop();
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The listener and the landscape flag are captured once, from the requested orientation at
     * creation. In landscape, only readings of 90 or 270 try event 506; otherwise every callback
     * does. enable runs on each resume and is paired with disable in onPause.
     */
    public final void startOrientationListener() {
        if (getActivity() != null) {
            if (AdConfigStore.intCache.get(506, 0) != 0) {
                if (orientationListener == null) {
                    // 是否是横屏显示
                    int orientation = getActivity().getRequestedOrientation();
                    landscape = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == orientation
                            || ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE == orientation;
                    orientationListener = new OrientationListener(getActivity());
                    orientationListener.callback = new OrientationListener.Callback() {
                        @Override
                        public void onOrientationChanged(int orientation) {
                            if (!isInBackground()) {
                                if (landscape) {
                                    if (orientation == 90 || orientation == 270) {
                                        AdController2.getInstance().tryShow(506);
                                    }
                                } else {
                                    AdController2.getInstance().tryShow(506);
                                }
                            }
                        }
                    };
                }
                orientationListener.enable();
            }
        }
    }

    public final void stopOrientationListener() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    /**
     * The detector is created once and registered on each resume, paired with unregister in
     * onPause. A shake tries event 505, while a flip only vibrates.
     */
    public final void startShakeDetector() {
        if (getActivity() != null) {
            boolean shakable = AdConfigStore.intCache.get(505, 0) != 0;
            boolean flippable = AdConfigStore.intCache.get(505, 0) != 0;
            if (shakable || flippable) {
                if (shakeDetector == null) {
                    shakeDetector = new ShakeDetector(getActivity(), shakable, flippable);
                    shakeDetector.listener = new ShakeDetector.ShakeListener() {
                        @Override
                        public void onShake() {
                            AdController2.getInstance().tryShow(505);
                        }

                        @Override
                        public void onFlip() {
                            vibrate();
                        }
                    };
                }
                shakeDetector.register();
            }
        }
    }

    /**
     * 辅助翻转功能
     */
    public final void vibrate() {
        // vibrator is null when onCreate skipped setup, and then nothing happens. The pulse lasts
        // 30 ms: API 26 and above use VibrationEffect, older versions use the long overload.
        if (vibrator != null) {
            // 大于等于8.0 O -> 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(30);
            }
        }
    }

    /**
     * Saves first, while the activity may still be attached, because saveTimerState needs it. The
     * static maps are cleared for every instance. The gesture thread keeps running, and only its
     * queued messages are removed.
     */
    public final void releaseAll() {
        saveTimerState();
        AdController2.getInstance().cancelPending();
        stopTimer();
        IP.removeActivityListener(activityListener);
        unregisterScreenReceiver();
        WebFloatWindowManager.getInstance().dismiss();
        FloatWindowManager.getInstance().destroy();
        AppIconFloatWindowManager.getInstance().dismiss();
        counters.clear();
        thresholds.clear();
        if (gestureHandler != null) {
            gestureHandler.removeCallbacksAndMessages(null);
        }
    }

    public final void stopShakeDetector() {
        if (shakeDetector != null) {
            shakeDetector.unregister();
        }
    }

    /**
     * Takes the hourly rest notice down, so that the notice before an ad shows alone.
     */
    public final void dismissRestNotice() {
        if (restNotice != null && restNotice.isShowing()) {
            restNotice.dismiss();
        }
    }
}
