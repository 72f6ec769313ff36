/*
 * Decides whether an ad may be shown for an event id and carries show, close, dialog and lifecycle
 * requests over to the main thread. tryShowWithType may run on any thread; it checks config flags,
 * the loading flags, foreground and pause state, a cooldown per type code and a request counter
 * per id. When the checks pass, it posts a message to uiHandler, whose switch calls AdManager2,
 * builds the two tip dialogs, the wait dialog or the red packet view. activeIds and activeKeys are
 * read and cleared under lock. lastShowTimes holds the cooldown start for each type code, and
 * removeInstance clears the active state and restarts that cooldown.
 */
package com.jh.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.activity.base.TTBaseVideoActivity;
import com.jh.my.lib.ad.NativeMethod;
import com.jh.my.show.ad.IP;
import com.kwad.sdk.api.proxy.BaseProxyActivity;
import com.fenterex.lib.CoreData;
import com.qq.e.ads.ADActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Singleton reached through getInstance; the constructor is private.
 */
public class AdController2 {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    private static volatile AdController2 instance;
    /**
     * While true, tryShowWithType refuses most requests, but id 509 and the listed bypass ids
     * still pass; case -1003 clears it.
     */
    public static boolean videoLoading = false;
    /**
     * While true, tryShowWithType refuses most requests, but type 9 and ids 510 and 553 to 555
     * still pass; case -1002 clears it.
     */
    public static boolean rewardLoading = false;
    /**
     * Guards activeIds and activeKeys in isTypeActive and removeInstance.
     */
    public static final Object lock = new Object();
    /**
     * Created on the first -1001 message and reused for later ones.
     */
    public NoNetworkDialog waitDialog;
    /**
     * Built once on the first 1006 message; the handler shows it only while textDialog is not
     * showing.
     */
    TipDialog confirmDialog;
    /**
     * Built once on the first 1007 message; the handler shows it only while confirmDialog is not
     * showing.
     */
    TipDialog textDialog;
    /**
     * Holds ad types; case -1005 and removeInstance remove from it.
     */
    public Set<Integer> activeIds = new HashSet<>();
    /**
     * Holds type codes from typeCode, so ad types that share a code also share the active state.
     */
    public Set<String> activeKeys = new HashSet<>();
    /**
     * Maps a type code to the time in milliseconds of its last show or removeInstance call; both
     * start the cooldown.
     */
    public volatile Map<String, Long> lastShowTimes = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * A type code can't show again until this many milliseconds have passed since its last entry
     * in lastShowTimes.
     */
    public int cooldownMillis = 3000;
    /**
     * When true, tryShowWithType refuses every request that reaches the show checks.
     */
    public volatile boolean paused = false;
    /**
     * Counts requests per event id; used only when the id's "x" value is above 1.
     */
    public volatile SparseIntArray counters = new SparseIntArray();
    /**
     * Case 9 does nothing unless this is true.
     */
    public boolean redPacketEnabled = true;
    /**
     * Created on the first call of tryShowWithType from the main thread, then reused.
     */
    private Handler workerHandler;
    /**
     * Messages carry the ad type in arg1 and the event id in arg2; for show requests what is also
     * the type, while negative whats are lifecycle or close commands. Messages sent with
     * sendEmptyMessage carry 0 in both args.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If any case throws, removeInstance(msg.what) runs; for a show message such as what 2
            // this clears type code "B" and restarts its cooldown, while negative whats map to
            // "UNKNOWN".
            try {
                int adType = msg.arg1;
                int eventId = msg.arg2;

                switch (msg.what) {
                    case 6:
                        // The old feed ad for this id is removed first, so the new one replaces
                        // it.
                        AdManager2.getInstance().removeFeedAd(CoreData.getInstance().getActivity(), eventId);
                        String align = AdConfigStore.getCachedString(eventId, "a", "center");
                        // "top" maps to 0, "center" to 1 and any other value to 2; feed ads
                        // default to "center".
                        int gravity = !"top".equals(align) ? "center".equals(align) ? 1 : 2 : 0;

                        // Margin and width come from the id's cached config, with defaults of 0
                        // and -2.
                        int margin = AdConfigStore.getCachedInt(eventId, "m", 0);
                        int width = AdConfigStore.getCachedInt(eventId, "w", -2);
                        AdManager2.getInstance().showFeedAd(
                                CoreData.getInstance().getActivity(), eventId, width, gravity, margin);
                        break;

                    // Reward video: any ad activity still on screen is closed before the new one
                    // is shown.
                    case 5:
                        // close any ad activity that is still on screen
                        for (Activity activity : IP.activities) {
                            try {
                                if (activity instanceof TTBaseVideoActivity) {
                                    // The close view is looked up by resource name at runtime; it
                                    // is clicked only when it exists and is shown.
                                    View closeButton = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "tt_video_ad_close_layout"));
                                    if (closeButton != null && closeButton.isShown()) {
                                        closeButton.performClick();
                                    }
                                } else if (activity instanceof ADActivity) {
                                    // The other two ad activity types are closed by a simulated
                                    // back press.
                                    activity.onBackPressed();
                                } else if (activity instanceof BaseProxyActivity) {
                                    activity.onBackPressed();
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }

                        AdManager2.getInstance().showRewardVideo(CoreData.getInstance().getActivity(), eventId);
                        break;

                    // Full-screen video: the same closing loop as case 5, then the video is shown.
                    case 4:
                        // close any ad activity that is still on screen
                        for (Activity activity : IP.activities) {
                            try {
                                if (activity instanceof TTBaseVideoActivity) {
                                    View closeButton = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "tt_video_ad_close_layout"));
                                    if (closeButton != null && closeButton.isShown()) {
                                        closeButton.performClick();
                                    }
                                } else if (activity instanceof ADActivity) {
                                    activity.onBackPressed();
                                } else if (activity instanceof BaseProxyActivity) {
                                    activity.onBackPressed();
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }

                        AdManager2.getInstance().showFullScreenVideo(CoreData.getInstance().getActivity(), eventId);
                        break;

                    case 3:
                        AdManager2.getInstance().showInterstitial(CoreData.getInstance().getActivity(), eventId);
                        break;

                    case 2: {
                        AdManager2.getInstance().removeBanner(CoreData.getInstance().getActivity(), eventId);
                        int bannerGravity;
                        String bannerAlign = AdConfigStore.getCachedString(eventId, "a", "bottom");
                        // Same mapping as for feed ads, but banners default to "bottom",
                        // which gives 2.
                        bannerGravity = !"top".equals(bannerAlign) ? "center".equals(bannerAlign) ? 1 : 2 : 0;

                        int bannerWidth = AdConfigStore.getCachedInt(eventId, "w", -2);
                        int bannerMargin = AdConfigStore.getCachedInt(eventId, "m", 0);
                        AdManager2.getInstance().showBanner(
                                CoreData.getInstance().getActivity(), eventId, bannerWidth, bannerGravity, bannerMargin);
                        break;
                    }

                    case 1: {
                        AdManager2 manager = AdManager2.getInstance();
                        Activity activity = CoreData.getInstance().getActivity();
                        // With no providers the splash request is dropped; otherwise provider 1 is
                        // picked and given the manager's callback.
                        if (manager.providers.size() > 0) {
                            manager.pickProvider(1).startSplashActivity(activity, Integer.valueOf(eventId), manager.callback);
                        }
                        break;
                    }

                    // Negative whats 2, 3 and 6 come from postCloseMessage, which negates the ad
                    // type.
                    case -2:
                        AdManager2.getInstance().hideBanner(CoreData.getInstance().getActivity(), eventId);
                        break;

                    case -3:
                        AdManager2.getInstance().closeInterstitial(CoreData.getInstance().getActivity(), eventId);
                        break;

                    case -6:
                        AdManager2.getInstance().removeFeedAd(CoreData.getInstance().getActivity(), eventId);
                        break;

                    // Red packet view: the dialog and its container are built once and reused, and
                    // nothing happens while floatView is null.
                    case 9:
                        // red packet floating
                        if (redPacketEnabled) {
                            RedPacketFloatManager floatManager = RedPacketFloatManager.getInstance();
                            if (floatManager.floatView != null) {
                                if (floatManager.redPacketDialog == null) {
                                    floatManager.redPacketDialog = new RedPacketDialog(CoreData.getInstance().getActivity());
                                }
                                RedPacketDialog redPacketDialog = floatManager.redPacketDialog;
                                // The container is filled only on first use: a 180 by 220 dp red
                                // packet view that uses the dialog as its click listener.
                                if (redPacketDialog.container == null) {
                                    redPacketDialog.container = new LinearLayout(redPacketDialog.getContext());
                                    redPacketDialog.container.setOrientation(LinearLayout.VERTICAL);
                                    redPacketDialog.container.setGravity(Gravity.CENTER_HORIZONTAL);
                                    redPacketDialog.redPacketView = new View(redPacketDialog.getContext());
                                    redPacketDialog.redPacketView.setBackgroundResource(ResourceUtils.getResourceId(
                                            redPacketDialog.getContext(), "drawable", "jh_ic_red_packet"));
                                    redPacketDialog.redPacketView.setOnClickListener(redPacketDialog);
                                    redPacketDialog.container.addView(redPacketDialog.redPacketView,
                                            (int) DeviceUtils.dpToPx(redPacketDialog.getContext(), 180.0F),
                                            (int) DeviceUtils.dpToPx(redPacketDialog.getContext(), 220.0F));
                                }
                                // The container is added to the dialog only once; later messages
                                // just make it visible again.
                                if (redPacketDialog.container.getParent() == null) {
                                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                            FrameLayout.LayoutParams.WRAP_CONTENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT,
                                            Gravity.CENTER_HORIZONTAL);
                                    redPacketDialog.addContentView(redPacketDialog.container, params);
                                } else {
                                    redPacketDialog.container.setVisibility(View.VISIBLE);
                                }
                                // The bottom margin is 2.5 times the close size; for example, a
                                // closeSizePx of 40 gives 100.
                                redPacketDialog.closeParams.setMargins(0, 0, 0, (int) (redPacketDialog.closeSizePx * 2.5));
                                if (redPacketDialog.contentLayout != null) {
                                    redPacketDialog.contentLayout.setVisibility(View.INVISIBLE);
                                }
                                // For this message arg2 is stored as the count, not as an event id.
                                floatManager.redPacketDialog.eventId = eventId;

                                // Shows the dialog only when it isn't showing, so repeated
                                // messages don't stack.
                                if (!floatManager.redPacketDialog.isShowing()) {
                                    floatManager.redPacketDialog.show();
                                }
                            }
                        }
                        break;

                    // tryShowWithType sends this as an empty message, so eventId is 0 here and the
                    // banner is removed for id 0.
                    case 20000: {
                        AdManager2.getInstance().removeBanner(CoreData.getInstance().getActivity(), eventId);
                        break;
                    }

                    // Confirm dialog for id 508; its duration is read from config key "c", default
                    // 5, only when the dialog is first built.
                    case 1006: {
                        if (confirmDialog == null) {
                            TipDialog dialog = new TipDialog(CoreData.getInstance().getActivity());
                            dialog.durationSeconds = AdConfigStore.getCachedInt(eventId, "c", 5);
                            confirmDialog = dialog;
                            confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialog) {
                                    // On dismiss, the ad type configured for 508 is read again. A
                                    // user close ends that type's active state. Otherwise, in the
                                    // foreground, the type is shown at once with id 508 and skips
                                    // tryShowWithType's checks; for example, a type of 4 posts
                                    // what 4, which runs showFullScreenVideo for 508.
                                    int dialogAdType = AdConfigStore.intCache.get(508);
                                    if (confirmDialog.closedByUser) {
                                        removeInstance(dialogAdType);
                                    } else {
                                        if (IP.isForeground()) {
                                            uiHandler.obtainMessage(dialogAdType, dialogAdType, 508).sendToTarget();
                                        } else {
                                            removeInstance(dialogAdType);
                                        }
                                    }
                                }
                            });
                        }

                        if (!(confirmDialog.isShowing())) {
                            if (textDialog == null || !textDialog.isShowing()) {
                                confirmDialog.show();
                            }
                        }
                        break;
                    }

                    // Text dialog for id 509: built like the confirm dialog, with a message whose
                    // last part is colored red by a span.
                    case 1007: {
                        if (textDialog == null) {
                            Spannable spannable = new SpannableString("去广告");
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0000"));
                            spannable.setSpan(colorSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            TipDialog dialog = new TipDialog(CoreData.getInstance().getActivity());
                            dialog.durationSeconds = AdConfigStore.getCachedInt(eventId, "c", 5);
                            dialog.message = new SpannableStringBuilder("主人，看会电影好不好？可以").append(spannable).append("哦！");
                            textDialog = dialog;
                            textDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public final void onDismiss(DialogInterface dialog) {
                                    // Same dismiss rule as the confirm dialog, but it uses the ad
                                    // type configured for 509 and shows with id 509.
                                    int dialogAdType = AdConfigStore.intCache.get(509);
                                    if (textDialog.closedByUser) {
                                        removeInstance(dialogAdType);
                                    } else {
                                        if (IP.isForeground()) {
                                            uiHandler.obtainMessage(dialogAdType, dialogAdType, 509).sendToTarget();
                                        } else {
                                            removeInstance(dialogAdType);
                                        }
                                    }
                                }
                            });
                        }

                        if (!(textDialog.isShowing())) {
                            if (confirmDialog == null || !confirmDialog.isShowing()) {
                                textDialog.show();
                            }
                        }
                        break;
                    }

                    // Shows the String in msg.obj; tryShowWithType posts this when a request for
                    // id 510 or 553 to 555 is refused.
                    case -1000:
                        Toast.makeText(CoreData.getInstance().getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                        break;

                    // Posted when the network check fails, either inline off the main thread or
                    // from workerHandler.
                    case -1001: {
                        if (waitDialog == null) {
                            waitDialog = new NoNetworkDialog(CoreData.getInstance().getActivity());
                        }
                        waitDialog.show();
                        break;
                    }

                    // Restarts the fragment listeners that quickHideAll stopped and clears
                    // rewardLoading; -1003 does the same for videoLoading.
                    case -1002:
                        if (IP.getFragment() != null) {
                            IP.getFragment().startOrientationListener();
                            IP.getFragment().startShakeDetector();
                        }
                        rewardLoading = false;
                        break;

                    case -1003:
                        if (IP.getFragment() != null) {
                            IP.getFragment().startOrientationListener();
                            IP.getFragment().startShakeDetector();
                        }
                        videoLoading = false;
                        break;

                    case -1004:
                        // Sent by prepareAds and startAdFreeTime; the banner, interstitial and
                        // feed ad order is kept as written.
                        AdManager2.getInstance().hideBanner(CoreData.getInstance().getActivity(), eventId);
                        AdManager2.getInstance().closeInterstitial(CoreData.getInstance().getActivity(), eventId);
                        AdManager2.getInstance().removeFeedAd(CoreData.getInstance().getActivity(), eventId);
                        break;

                    // Posted by markDismissed with the ad type in arg1; removeInstance runs only
                    // if the type or its code is still active.
                    case -1005:
                        if (activeIds.contains(adType) || activeKeys.contains(typeCode(adType))) {
                            removeInstance(adType);
                        }
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                removeInstance(msg.what);
            }
        }
    };

    private AdController2() {}

    /**
     * Double-checked locking: only the first caller that finds instance null inside the class lock
     * creates it.
     */
    public static AdController2 getInstance() {
        if (instance == null) {
            synchronized (AdController2.class) {
                if (instance == null) {
                    instance = new AdController2();
                }
            }
        }
        return instance;
    }

    /**
     * Stops the fragment's orientation listener and shake detector and calls its onStop; does
     * nothing when there is no fragment.
     */
    private static void quickHideAll() {
        if (IP.getFragment() != null) {
            IP.getFragment().stopOrientationListener();
            IP.getFragment().stopShakeDetector();
            IP.getFragment().onStop();
        }
    }

    /**
     * Checks by type code, so, for example, an active type 1 makes types 4 and 5 count as active
     * too.
     */
    private boolean isTypeActive(int adType) {
        synchronized (lock) {
            String key = typeCode(adType);
            return activeKeys.contains(key);
        }
    }

    /**
     * Groups ad types for cooldown and active state: 1, 4 and 5 give "A", 2 gives "B", 3 and 6
     * give "C", 9 gives "D", and any other type gives "UNKNOWN".
     */
    public static String typeCode(int adType) {
        switch (adType) {
            case 2:
                return "B";
            case 3:
            case 6:
                return "C";
            case 1:
            case 4:
            case 5:
                return "A";
            case 9:
                return "D";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * In debug mode the event id is shown as a toast. The ad type comes from intCache with a
     * default of 0, and for type 0 tryShowWithType posts nothing and returns 1.
     */
    @AnyThread
    public final int tryShow(int eventId) {
        if (CoreData.getInstance().getContext() != null && CoreData.getInstance().getGameData(CoreData.getInstance().getContext()).getDebug() == 1) {
            NativeMethod.showToast(String.valueOf(eventId));
        }

        return tryShowWithType(eventId, AdConfigStore.intCache.get(eventId, 0));
    }

    /**
     * Synchronized, so the counter and cooldown updates of parallel callers don't interleave.
     * Returns 0 only when a request reaches the checks and is refused; it returns 1 both when a
     * show is posted and when the request is skipped.
     */
    @AnyThread
    public final synchronized int tryShowWithType(final int receivedId, int receivedType) {
        // Config key "g" equal to 1 asks for the banner to be removed before anything else,
        // whatever the later checks decide.
        int nativeFlag = AdConfigStore.getCachedInt(receivedId, "g", 0);
        if (nativeFlag == 1) {
            uiHandler.sendEmptyMessage(20000);
        }

        // Once prepareAds has set initialized, only type 9 and ids 553 to 555 get past this; for
        // example, type 2 with id 100 then returns 1 and posts nothing.
        boolean flag = !AdConfigStore.initialized || receivedType == 9 || receivedId == 553 || receivedId == 554 || receivedId == 555;
        if (receivedType != 0 && flag) {
            boolean canShow;
            boolean offline = false;
            // Off the main thread the network is checked inline, and when offline the wait dialog
            // is posted and this request is refused.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                if (!DeviceUtils.isNetworkAvailable()) {
                    uiHandler.obtainMessage(-1001, receivedType, receivedId).sendToTarget();
                    offline = true;
                }
            } else {
                // network is checked off the main thread
                if (workerHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("cn");
                    handlerThread.start();
                    workerHandler = new Handler(handlerThread.getLooper()) {
                        @Override
                        public final void handleMessage(@NonNull Message msg) {
                            super.handleMessage(msg);
                            if (msg.what == 1) {
                                if (!DeviceUtils.isNetworkAvailable()) {
                                    uiHandler.obtainMessage(-1001, msg.arg1, msg.arg2).sendToTarget();
                                }
                            }
                        }
                    };
                }
                workerHandler.obtainMessage(1, receivedType, receivedId).sendToTarget();
            }

            // Loading flags block a show, except that video loading does not block id 509. Type 9
            // and ids 510 and 553 to 555 bypass both flags.
            if (!offline
                    && (!AdConfigStore.initialized || (receivedType == 9 || receivedId == 553 || receivedId == 554 || receivedId == 555))
                    && ((!videoLoading || receivedId == 509) && !rewardLoading || receivedType == 9 || receivedId == 510 || receivedId == 553 || receivedId == 554 || receivedId == 555)
                    && IP.isForeground()
                    && !paused) {

                // Cooldown example: with the last show 1000 ms ago and cooldownMillis at 3000,
                // 1000 is less than 3000, so the type is cooling down.
                String typeKey = typeCode(receivedType);
                boolean isCooldown = false;
                if (lastShowTimes.get(typeKey) != null && lastShowTimes.containsKey(typeKey)) {
                    if (System.currentTimeMillis() - lastShowTimes.get(typeKey) < cooldownMillis) {
                        isCooldown = true;
                    }
                }

                boolean isActive = isTypeActive(receivedType);

                boolean counted = true;
                // With "x" above 1, only every x-th request that gets this far may show; for
                // example, with x at 3, counts 1 and 2 are refused and count 3 passes.
                int xValue = AdConfigStore.getCachedInt(receivedId, "x", 1);
                if (xValue > 1) {
                    int count = counters.get(receivedId, 0);
                    count++;
                    counters.put(receivedId, count);
                    counted = (count % xValue) == 0;
                }

                if (!counted) {
                    canShow = false;
                } else {
                    // When "r" is 1 and "t" is above 0, type code "A" ignores background state and
                    // other codes ignore active state; otherwise all three checks apply.
                    int alwaysFlag = AdConfigStore.getCachedInt(receivedId, "r", 0);
                    int timeLimit = AdConfigStore.getCachedInt(receivedId, "t", 0);

                    if (alwaysFlag == 1 && timeLimit > 0) {
                        if ("A".equals(typeKey)) {
                            canShow = !isCooldown && !isActive;
                        } else {
                            canShow = !isCooldown && !AdFragment.isInBackground();
                        }
                    } else {
                        canShow = !isActive && !isCooldown && !AdFragment.isInBackground();
                    }
                }
            } else {
                canShow = false;
            }

            if (!canShow) {
                if (receivedId == 510 || receivedId == 553 || receivedId == 554 || receivedId == 555) {
                    uiHandler.obtainMessage(-1000, "技能冷却中").sendToTarget();
                }
                return 0;
            } else {
                // The show time is recorded before posting, so the cooldown starts right away.
                lastShowTimes.put(typeCode(receivedType), System.currentTimeMillis());

                if (receivedId == 508 || receivedId == 509) { // confirm dialog and text dialog
                    // Ids 508 and 509 take the fragment's rest notice down first.
                    if (IP.getFragment() != null) {
                        IP.getFragment().dismissRestNotice();
                    }
                }

                // Ids 508 and 509 go through their dialog only when the fragment isn't in the
                // background; otherwise, like every other id, they post what equal to the type,
                // the type in arg1 and the id in arg2.
                if (receivedId == 508 && !AdFragment.isInBackground()) {
                    uiHandler.obtainMessage(1006, receivedType, receivedId).sendToTarget();
                }
                else if (receivedId == 509 && !AdFragment.isInBackground()) {
                    uiHandler.obtainMessage(1007, receivedType, receivedId).sendToTarget();
                }
                else {
                    uiHandler.obtainMessage(receivedType, receivedType, receivedId).sendToTarget();
                }


                // For ids other than 510 with "t" above 0 and "r" equal to 1, the threshold is
                // stored only once per id, while the counter is reset on each show.
                if (receivedId != 510) {
                    int timeLimit = AdConfigStore.getCachedInt(receivedId, "t", 0);
                    if (timeLimit > 0 && AdConfigStore.getCachedInt(receivedId, "r", 0) == 1) {
                        if (!AdFragment.thresholds.containsKey(receivedId)) {
                            AdFragment.thresholds.put(receivedId, timeLimit);
                        }
                        AdFragment.resetCounter(receivedId);
                    }
                }
            }
        }

        return 1;
    }

    @AnyThread
    public final int closeAd(int eventId) {
        // Posts the negated type, e.g. type 2 becomes -2, which triggers hideBanner. A type of
        // 0 posts what 0, and no case handles it.
        return postCloseMessage(AdConfigStore.intCache.get(eventId, 0));
    }

    /**
     * Sets initialized, which from then on limits tryShowWithType to type 9 and ids 553 to 555,
     * and hides the banner, interstitial and feed ad for id 0.
     */
    public final void prepareAds() {
        AdConfigStore.initialized = true;
        uiHandler.sendEmptyMessage(-1004);
        // After 500 ms, if the float window is showing, its button size is passed to NativeMethod
        // on the float manager's own handler.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                FloatWindowManager f = FloatWindowManager.getInstance();
                if (f.windowManager != null && f.isShowing()) {
                    f.handler.post(new Runnable() {
                        public final void run() {
                            NativeMethod.setButtonFloatSize(
                                    f.buttonWidth,
                                    f.buttonHeight
                            );
                        }
                    });
                }
            }
        }, 500L);
    }

    /**
     * Posts the negated value, so, for example, 6 becomes -6, which removes the feed ad; the id in
     * arg2 is 0.
     */
    public final int postCloseMessage(int msgWhat) {
        uiHandler.sendEmptyMessage(-msgWhat);
        return 1;
    }

    /**
     * Ends the active state of an ad type on the main thread (case -1005), once its ad is done.
     */
    public final void markDismissed(int adType) {
        uiHandler.obtainMessage(-1005, adType, 0).sendToTarget();
    }

    /**
     * Removes every queued message and runnable on uiHandler, including pending shows and the
     * delayed runnable from prepareAds.
     */
    public final void cancelPending() {
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Besides clearing the active state, it stamps the type code's time, so, for example, a type 4
     * ad that is closed keeps types 1, 4 and 5 out for cooldownMillis.
     */
    public final void removeInstance(int adType) {
        synchronized (lock) {
            try {
                // The int is boxed to an Integer, so this removes that value from the set.
                this.activeIds.remove(adType);
                String key = typeCode(adType);
                this.activeKeys.remove(key);
                this.lastShowTimes.put(key, System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The float window's countdown starts only when the app is in the foreground; the lifecycle
     * sequence is sent either way.
     */
    public final void startAdFreeTime(int seconds) {
        // The fragment listeners are stopped before time is added; case -1002 or -1003 restarts
        // them.
        quickHideAll();

        FloatWindowManager.getInstance().addTime(seconds);
        if (!AdFragment.isInBackground()) {
            FloatWindowManager.getInstance().startCountdown();
        }

        // Posted with arg2 at 0, so case -1004 hides the ads for id 0.
        uiHandler.sendEmptyMessage(-1004);
    }

    /**
     * The parser is created when InstanceHolder is first used, because Java runs a class's static
     * initializers on first access.
     */
    public static final class InstanceHolder {
        public static final WebCallback configParser = new AdConfigParser();
    }
}
