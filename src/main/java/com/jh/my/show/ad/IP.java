/*
 * Bootstraps ad handling when the process starts: onCreate reads game properties, registers
 * activity lifecycle callbacks and adds a listener to the core SDK. The lifecycle callbacks keep
 * the static activity list, the foreground flag and the current activity up to date. When init
 * reports code 0, the listener passes the ad configuration to the config parser, attaches a
 * headless AdFragment, installs an ad callback that queues report messages on a background handler
 * thread, starts the queued ad platforms and preloads ads after a delay. The static exit, s and
 * spl methods read that shared activity state to show the exit, protocol and first-run agreement
 * dialogs.
 */
package com.jh.my.show.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jh.ads.AdCache;
import com.jh.ads.AdConfigStore;
import com.jh.ads.AdConstants;
import com.jh.ads.AdController2;
import com.jh.ads.AdFragment;
import com.jh.ads.AdManager2;
import com.jh.ads.AdPlatform;
import com.jh.ads.DeviceUtils;
import com.jh.ads.NoNetworkDialog;
import com.jh.ads.RedPacketFloatManager;
import com.jh.ads.RedPacketReportJson;
import com.jh.ads.HostInfo;
import com.jh.ads.WebCallback;
import com.jh.my.show.ad.views.weidgets.ProtocolDialog;
import com.jh.my.lib.ad.NativeMethod;
import com.fenterex.SdkState;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.init.GameData;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class IP extends ContentProvider {
    /**
     * Each activity is added when created and removed when destroyed. The exit paths finish every
     * activity in this list, and a destroy that leaves it empty ends the process.
     */
    public static List<Activity> activities = new ArrayList<>();
    /**
     * Starts true. Each activity start sets it true, and it becomes false only when the count of
     * started activities drops back to zero.
     */
    private static boolean isForeground = true;
    /**
     * Notified only on whole-app transitions, not on every activity start or stop. onCreate clears
     * the list before the lifecycle callbacks are registered.
     */
    private static List<ActivityListener> listeners = new ArrayList<>();
    /**
     * Each map carries "aid" and "t" plus platform parameters. The maps are used only after a
     * successful init, and "t" is removed from each map before it is passed on, so the stored maps
     * are changed.
     */
    public static List<HashMap<String,String>> adRequests = new ArrayList<>();
    @Nullable
    public static WeakReference<Activity> currentActivity;
    @Nullable
    static WeakReference<AdFragment> fragmentRef;
    /**
     * Type ids whose close has already been reported. For example, the first close of id 3 reports
     * status 9 and adds 3, a second close is not reported, and a click on 3 removes it so the next
     * close is reported again.
     */
    static Set<Integer> pendingAdIds = new HashSet<>();
    /**
     * Created only in single-game mode when init fails. The same instance is reused on later
     * failures and dismissed once init succeeds.
     */
    NoNetworkDialog noNetworkDialog;
    /**
     * Bound to the "EThread" looper. Ad events are reported here so the thread that delivers the
     * ad callback does no report work.
     */
    Handler handler;
    /**
     * True only when the "isSingleGame" property is exactly "1". A missing property gives false,
     * because "1".equals(null) is false.
     */
    boolean isSingleGame;
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Nothing is stored. Delete, insert, update, query and getType all return zero or null, so
        // the provider serves only as a hook that runs onCreate at startup.
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        GameData data = CoreData.getInstance().getGameData(getContext());
        isSingleGame = "1".equals(data.getProperty("isSingleGame"));
        // A non-empty "dns" property replaces HostInfo.domain, and an empty or missing one keeps
        // the current value. Any exception is printed and ignored, so the rest of startup still
        // runs.
        try {
            if (getContext() != null) {
                String dns = GameData.get(getContext()).getProperty("dns");
                if (!TextUtils.isEmpty(dns)) {
                    HostInfo.domain = dns;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On API 28 and above, two reflective steps run, each in its own try block, so one failing
        // does not skip the other. Failures of either step are swallowed without a trace.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // Looks up the PackageParser$Package constructor that takes a String and makes it
                // accessible. The constructor object is not kept.
                Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class).setAccessible(true);
            } catch (Throwable e) {
            }
            try {

                // Gets the ActivityThread instance through its static currentActivityThread
                // method, then sets that instance's mHiddenApiWarningShown field to true. The
                // framework then treats its hidden-API warning as already shown.
                @SuppressLint("PrivateApi") Class<?> cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Throwable e) {

            }
        }
        // The thread is started here and never quit, so it lives as long as the process and runs
        // every handleMessage call below.
        HandlerThread thread = new HandlerThread("EThread");
        thread.start();
        handler = new Handler(thread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only messages with what set to 0 are handled. Every report built by reportEvent
                // uses 0, and any other code is ignored.
                if (msg.what == 0) {
                    try {
                        Bundle data = msg.getData();
                        String gaType = data.getString("gatype");
                        int eventId = data.getInt("eventType");
                        int adType = data.getInt("adType");
                        int gstatus = data.getInt("gstatus");
                        String gcode = data.getString("gcode");
                        String gmsg = data.getString("gmsg");
                        // The cache is keyed by the ad's aid string. With no entry, pid and source
                        // stay null and the report is still sent with those nulls.
                        HashMap<String, String> cacheEntry = AdCache.cacheMap.get(gaType);
                        String pid = null;
                        if(cacheEntry != null){
                            pid = cacheEntry.get("aid");
                        }
                        String source = null;
                        if(cacheEntry != null){
                            // The source is looked up under the decimal text of adType. For
                            // example, adType 3 reads the key "3".
                            source = cacheEntry.get(String.valueOf(adType));
                        }
                        RedPacketReportJson.ReportFields fields = new RedPacketReportJson.ReportFields();
                        // Each value goes into the slot the report constructor reads by position,
                        // not by field name. For example gaType lands in errorCode and the decimal
                        // text of adType in errorMsg. Changing an assignment changes what is
                        // reported.
                        fields.eventId = eventId;
                        fields.adType = pid;
                        fields.errorCode = gaType;
                        fields.packetId = source;
                        fields.errorMsg = String.valueOf(adType);
                        fields.grabStatus = gstatus;
                        fields.adId = gcode;
                        fields.grabType = gmsg;
                        RedPacketReportJson redPacketReportJson = new RedPacketReportJson(fields.eventId,
                                fields.userId, fields.adType, fields.errorCode, fields.packetId,
                                fields.errorMsg, fields.grabStatus, fields.adId, fields.grabType);
                        LSCore.getInstance().reportAdEvent(redPacketReportJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Restores the initialized flag from the "jh_my_ad_prefs" preferences and falls back to
        // false when nothing is stored. exit() reads this flag.
        AdConfigStore.initialized = (boolean) DeviceUtils.getSharedPreferenceValue(getContext(), "jh_my_ad_prefs", AdConstants.INITIALIZED_KEY, false);
        listeners.clear();
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                isForeground = true;
                // activityCount counts activities that are started and not yet stopped. Listeners
                // hear onForeground only on the move from 0 to 1: A starting fires it, and B
                // starting while A is visible does not.
                if (activityCount == 0) {
                    for (ActivityListener listener : listeners) {
                        if (listener != null) {
                            listener.onForeground(activity);
                        }
                    }
                }
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Collection<AdPlatform> values = AdManager2.getInstance().providers.values();
                for (AdPlatform platform : values) {
                }
                // Set on every resume, so the last activity to resume wins. login, onAdReward and
                // s() read it.
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Collection<AdPlatform> values = AdManager2.getInstance().providers.values();
                for (AdPlatform platform : values) {
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The decrement comes first, so background is signalled on the move from 1 to 0.
                // With two started activities, stopping one leaves 1 and nothing is sent.
                activityCount--;
                if (activityCount == 0) {
                    isForeground = false;
                    for (ActivityListener listener : listeners) {
                        if (listener != null) {
                            listener.onBackground();
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Each provider is told about the destroyed activity before the activity is
                // dropped from the list and the last-activity check runs.
                Collection<AdPlatform> values = AdManager2.getInstance().providers.values();
                for (AdPlatform platform : values) {
                    platform.onActivityDestroy(activity);
                }
                activities.remove(activity);
                if (activities.size() == 0 && !activity.isChangingConfigurations()) {
                    // Destroying the last tracked activity ends the whole process, so any work
                    // still queued on other threads is dropped at that point. An activity
                    // recreated for a configuration change is no last one.
                    Process.killProcess(Process.myPid());
                }
            }
        });
        LSCore.getInstance().addCallback(new LSListener() {
            @Override
            public void init(int code, String msg) {
                // A non-zero code means init failed. In that case only single-game mode reacts, by
                // showing the no-network dialog.
                if (code == 0) {
                    // The ad configuration of the init reply's "extra" reaches the config parser
                    // before the fragment reads it and the networks start.
                    JSONObject extra = SdkState.extraData;
                    if (extra != null) {
                        WebCallback config = AdController2.InstanceHolder.configParser;
                        config.onShow(extra.optString("ads"));
                        config.onDismiss(extra.optString("events"));
                        config.onReward(extra.optString("config"));
                        config.onError(extra.optString("ads_off"));
                        config.onClick(extra.optString("float"));
                    }
                    // A no-network dialog left from an earlier failed init is closed once init
                    // succeeds.
                    if (noNetworkDialog != null) {
                        noNetworkDialog.dismiss();
                    }
                    // The tag lookup reuses a fragment already attached to the activity, for
                    // example after recreation. executePendingTransactions makes the add finish at
                    // once, so the fragment is attached before its reference is stored.
                    if (fragmentRef == null) {
                        Activity activity = CoreData.getInstance().getActivity();
                        AdFragment fragment = (AdFragment) activity.getFragmentManager().findFragmentByTag("HJKFDBJKVDSIA");
                        if (fragment == null) {
                            fragment = new AdFragment();
                            FragmentManager fm = activity.getFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.add(fragment, "HJKFDBJKVDSIA");
                            ft.commitAllowingStateLoss();
                            fm.executePendingTransactions();
                        }
                        fragmentRef = new WeakReference<>(fragment);
                        if (isSingleGame) {
                            LSCore.getInstance().autoLogin(CoreData.getInstance().getContext());
                        }
                    }
                    // Replaced on every successful init. Status codes sent through reportEvent are
                    // 1 for shown, 2 for load failed, 3 for clicked, 4 for error, 5 for reward, 6
                    // for video complete and 9 for closed.
                    AdManager2.getInstance().callback = new AdManager2.AdCallback() {
                        // Short form for events that carry no error code or message. Both are
                        // passed as null.
                        private void reportEvent(String aid, int eventId, int typeAdId, int gstatus) {
                            reportEvent(aid, eventId, typeAdId, gstatus, null, null);
                        }
                        // Packs the event into a message on the EThread handler, using the same
                        // bundle keys that handleMessage reads. The report is built and sent on
                        // that thread, not on the caller's.
                        private void reportEvent(String aid, int eventId, int typeAdId, int gstatus, @Nullable String gcode, @Nullable String gmsg) {
                            Message message = handler.obtainMessage();
                            message.what = 0;
                            message.getData().putString("gatype",aid);
                            message.getData().putInt("adType",typeAdId);
                            message.getData().putInt("eventType",eventId);
                            message.getData().putInt("gstatus",gstatus);
                            message.getData().putString("gcode",gcode);
                            message.getData().putString("gmsg",gmsg);
                            message.sendToTarget();

                        }
                        @Override
                        public void onAdHidden(int typeAdId) {
                            // NativeMethod.isCallback is set before markDismissed, so the flag is
                            // already up while the controller handles the hidden ad.
                            NativeMethod.isCallback = true;
                            AdController2.getInstance().markDismissed(typeAdId);
                        }

                        @Override
                        public void onAdShown(String aid, int eventId, int typeAdId) {
                            // A shown event is only reported. It does not touch the callback flag
                            // or the controller.
                            reportEvent(aid, eventId,typeAdId,1);

                        }

                        @Override
                        public void onAdLoadFailed(String aid, int eventId, int typeAdId, int code, String msg) {
                            NativeMethod.isCallback = true;
                            // The load failure is reported before the ad is marked dismissed. The
                            // numeric code is sent as its decimal text.
                            reportEvent(aid,eventId, typeAdId,2, String.valueOf(code), msg);
                            AdController2.getInstance().markDismissed(typeAdId);
                        }

                        @Override
                        public void onAdClicked(String aid, int eventId, int typeAdId) {
                            // The click is reported first. After that, the ad's id and key are
                            // recorded as active, and the current time is stored as the last show
                            // time for that key.
                            reportEvent(aid,eventId, typeAdId,3);
                            AdController2 controller = AdController2.getInstance();
                            // The three click records are updated under AdController2.lock,
                            // so other code holding the same lock never sees a partial update.
                            synchronized (AdController2.lock) {
                                try {
                                    controller.activeIds.add(typeAdId);
                                    String adKey = AdController2.typeCode(typeAdId);
                                    controller.activeKeys.add(adKey);
                                    controller.lastShowTimes.put(adKey, System.currentTimeMillis());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            pendingAdIds.remove(typeAdId);
                        }

                        @Override
                        public void onAdError(String aid, int eventId, int typeAdId, int code, String msg) {
                            NativeMethod.isCallback = true;
                            AdController2.getInstance().markDismissed(typeAdId);
                            // Unlike a load failure, an error marks the ad dismissed before it is
                            // reported.
                            reportEvent(aid, eventId,typeAdId,4, String.valueOf(code), msg);
                        }

                        @Override
                        public void onAdClosed(String aid, int eventId, int typeAdId) {
                            // Only the first close since start, or since the last click on this
                            // id, is reported.
                            if (!pendingAdIds.contains(typeAdId)) {
                                reportEvent(aid,eventId, typeAdId,9);
                                pendingAdIds.add(typeAdId);
                            }

                        }

                        @Override
                        public void onAdReward(String aid, int eventId, int typeAdId) {
                            // Rewards for events 509 and 510 set a loading flag and start an
                            // ad-free period. Its length is the cached "t" value for that event,
                            // defaulting to 180 for 509 and 300 for 510. Event 512 requests a red
                            // packet, and any other id only records the result below.
                            if (eventId == 509) {
                                AdController2 controller = AdController2.getInstance();
                                AdController2.videoLoading = true;
                                controller.startAdFreeTime(AdConfigStore.getCachedInt(509, "t", 180));
                            } else if (eventId == 510) {
                                AdController2 controller = AdController2.getInstance();
                                AdController2.rewardLoading = true;
                                controller.startAdFreeTime(AdConfigStore.getCachedInt(510, "t", 300));
                            } else if (eventId == 512) {
                                RedPacketFloatManager.getInstance().requestRedPacket(getContext(), 2, 2, eventId);
                            }
                            // The result and callback flag are set for every event id, including
                            // those not matched above.
                            NativeMethod.rewardResult = 1;
                            NativeMethod.isCallback = true;
                            reportEvent(aid,eventId, typeAdId,5);
                            // In single-game mode each reward logs a purchase of amount 100 under
                            // a fixed label, on the current activity.
                            if (isSingleGame) {
                                ActionLogImp.setPayAmount(100);
                                ActionLogImp.logPurchase(currentActivity.get(), "jiangli");
                            }
                        }



                        @Override
                        public void onAdVideoComplete(String aid, int eventId, int typeAdId) {
                            NativeMethod.isCallback = true;
                            reportEvent(aid, eventId,typeAdId,6);
                            // The ad is marked dismissed only when this event's config has "r"
                            // equal to 1 and a positive "t". For example, r=1 with t=0 leaves it
                            // untouched.
                            if (AdConfigStore.getCachedInt(eventId, "r", 0) == 1 && AdConfigStore.getCachedInt(eventId, "t", 0) > 0) {
                                AdController2.getInstance().markDismissed(typeAdId);
                            }
                        }


                    };
                    // Starts one platform per queued request. The "t" value is read and then
                    // removed, so the params handed to initPlatform carry only the remaining keys,
                    // "aid" included.
                    for (HashMap<String, String> params : adRequests) {
                        String type = params.get("aid");
                        String t = params.get("t");
                        params.remove("t");
                        AdManager2.getInstance().initPlatform(CoreData.getInstance().getActivity(), t, type, params);
                    }
                    // 总共延迟 3.5 秒初始化 SDK
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The wait runs on a new plain thread, so preloadAds is called off the
                            // main thread, once for each provider registered at that moment.
                            SystemClock.sleep(3500L);
                            AdManager2 adManager = AdManager2.getInstance();
                            Activity activity = CoreData.getInstance().getActivity();
                            Collection<AdPlatform> providers = adManager.providers.values();
                            for (AdPlatform provider : providers) {
                                provider.preloadAds(activity);
                            }
                        }
                    }).start();
                } else {
                    // The same dialog instance is reused across failures. initAfterDismiss is set
                    // only when the dialog is first created.
                    if (isSingleGame) {
                        if (noNetworkDialog == null) {
                            noNetworkDialog = new NoNetworkDialog(CoreData.getInstance().getActivity());
                            noNetworkDialog.initAfterDismiss = true;
                        }
                        noNetworkDialog.show();
                    }
                }
            }

            @Override
            public void login(int code, String msg) {
                if (code == 0) {
                    // After a successful login, a non-zero cached value for 511 triggers a red
                    // packet request on the current activity.
                    if (AdConfigStore.intCache.get(511, 0) != 0) {
                        RedPacketFloatManager.getInstance().requestRedPacket(currentActivity.get(), 0, 1, 500);
                    }
                }
            }

            @Override
            public void paySuccess(int code, String msg) {
                if (code == 0) {
                    // A successful payment makes the controller prepare its ads again. A failed
                    // payment does nothing.
                    AdController2.getInstance().prepareAds();
                }
            }

            @Override
            public void payCancel() {

            }

            @Override
            public void logout() {
            }

            @Override
            public void exit() {
                // Finishing every tracked activity leads, once the last one is destroyed, to the
                // process kill in onActivityDestroyed. The fragment's resources are released here
                // first.
                for (Activity activity : activities) {
                    activity.finish();
                }
                if (IP.getFragment() != null) {
                    IP.getFragment().releaseAll();
                }
            }
        });
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    public static void addActivityListener(ActivityListener listener) {
        listeners.add(listener);
    }

    public static void removeActivityListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    public static boolean isForeground() {
        return isForeground;
    }

    /**
     * Used only by the lifecycle callbacks registered in onCreate. It starts at zero, so the first
     * activity start counts as coming to the foreground.
     */
    private int activityCount = 0;

    @Nullable
    public static AdFragment getFragment() {
        if (fragmentRef != null) {
            return fragmentRef.get();
        }
        return null;
    }

    /**
     * Held weakly and reused while it is still alive, so repeated exit requests show the same
     * dialog instead of stacking new ones.
     */
    private static WeakReference<AlertDialog> exitDialogRef;

    @Keep
    public static void dispatchTouch(MotionEvent ev) {
        // Passes the touch event straight on to AdFragment's static handler.
        AdFragment.dispatchTouch(ev);
    }

    @Keep
    public static void exit() {
        if (CoreData.getInstance().getActivity() != null) {
            if (AdConfigStore.intCache.get(507, 0) == 6) {
                if(AdController2.videoLoading || AdController2.rewardLoading || AdConfigStore.initialized){
                    // The controller stays paused while the dialog is open. The dismiss listener
                    // clears the flag however the dialog closes, whether by either button or by
                    // back.
                    AdController2.getInstance().paused = true;
                    if (exitDialogRef == null || exitDialogRef.get() == null) {
                        AlertDialog dialog = new AlertDialog.Builder(CoreData.getInstance().getActivity())
                                .setMessage("您确定退出游戏吗？")
                                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        LSListener listener = CoreData.getInstance().getListener();
                                        // Confirming goes through the core listener's exit, which
                                        // finishes every activity and releases the fragment.
                                        listener.exit();
                                    }
                                })
                                .setNegativeButton("取消", null)
                                .create();
                        exitDialogRef = new WeakReference<>(dialog);
                        exitDialogRef.get().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                AdController2.getInstance().paused = false;
                            }
                        });
                    }
                    exitDialogRef.get().show();
                }else{
                    AdManager2 adManager2 = AdManager2.getInstance();
                    Activity activity = CoreData.getInstance().getActivity();
                    if (adManager2.providers.size() > 0) {
                        // For example, with 507 equal to 6, all three flags false and two
                        // providers, the picked provider shows its exit ad for event 507 and
                        // reports through the shared ad callback.
                        adManager2.pickProvider(6).showExitAd(activity, 507, adManager2.callback);
                    }
                }
            } else {
                // Same confirm path as above, used when config 507 is not 6.
                AdController2.getInstance().paused = true;
                if (exitDialogRef == null || exitDialogRef.get() == null) {
                    AlertDialog dialog = new AlertDialog.Builder(CoreData.getInstance().getActivity())
                            .setMessage("您确定退出游戏吗？")
                            .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LSListener listener = CoreData.getInstance().getListener();
                                    listener.exit();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create();
                    exitDialogRef = new WeakReference<>(dialog);
                    exitDialogRef.get().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AdController2.getInstance().paused = false;
                        }
                    });
                }
                exitDialogRef.get().show();

            }
        }
    }

    @Keep
    public static void s() {
        // Shows the protocol dialog only when a resumed activity is still alive. Otherwise it does
        // nothing.
        if (currentActivity != null && currentActivity.get() != null) {
            new ProtocolDialog(currentActivity.get()).show();
        }
    }

    @Keep
    public static void spl(Context context) {
        /*
        显示用户协议弹窗
         */
        SharedPreferences p = context.getApplicationContext().getSharedPreferences("jh_my_ad_prefs", Context.MODE_PRIVATE);
        boolean isShowProtocol = p.getBoolean("isShowProtocol", true);
        if (isShowProtocol) {
            TextView textView = new TextView(context);
            // LinkMovementMethod is needed for the clickable span below to get taps. The
            // transparent highlight hides the tap flash.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
            int padding = ((int) DeviceUtils.dpToPx(context, 16));
            textView.setPadding(padding, padding, padding, padding);

            SpannableString spannableString = new SpannableString("《用户协议与隐私政策》");
            // The span covers the whole bracketed link text. Tapping it opens the protocol dialog
            // over the agreement dialog, and the span draws blue with no background.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    new ProtocolDialog(widget.getContext()).show();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor("#0000FF"));
                    ds.bgColor = Color.TRANSPARENT;
                }
            }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The app's display name is placed inside the brackets at the start of the notice.
            String content = "《" + DeviceUtils.getAppName(context) + "》是一款免费游戏。请你务必审慎阅读、充分理解“用户协议与隐私政策”条款。\n" + "你可阅读";

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content)
                    .append(spannableString)
                    .append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");

            textView.setText(spannableStringBuilder);

            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setView(textView)
                    .setTitle("用户协议与隐私政策")
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            for (Activity activity : activities) {
                                activity.finish();
                            }
                            System.exit(0);
                        }
                    })
                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("jh_my_ad_prefs", Context.MODE_PRIVATE).edit();
                            edit.putBoolean("isShowProtocol", false);
                            // apply writes the flag in the background. The dialog is not shown
                            // again as long as the stored value stays false.
                            edit.apply();
                        }
                    })
                    .show();
        }
    }

    /**
     * Receives app-wide transitions only: onForeground when the first activity starts, and
     * onBackground when the last started activity stops.
     */
    public interface ActivityListener {
        void onForeground(Activity activity);

        void onBackground();
    }
}
