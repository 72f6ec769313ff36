/*
 * Shows a template banner from the bytedance openadsdk SDK in a white FrameLayout placed over the
 * activity's content view, with an 18dp close view in its top-end corner. show() positions that
 * container and then either renders the oldest ad in adCache or, when the cache is empty, asks
 * loadAd() for two ads. loadAd() renders the first ad of a two-ad batch as currentAd and caches
 * the rest. The SDK then calls back into this same object: onRenderSuccess() puts the rendered
 * view into the container, and the show, click and dislike callbacks report through tracker.
 * hide() only makes the container invisible, while destroy() empties it and destroys currentAd, so
 * the next show() renders or fetches a new ad.
 */
package com.jh.ads;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 穿山甲模板横幅广告,本类用于创建并显示一个banner广告，以及移除、销毁该广告
 */
public final class ExpressBannerAd implements TTAdDislike.DislikeInteractionCallback, TTAppDownloadListener, TTNativeExpressAd.ExpressAdInteractionListener {
    @NonNull
    TtAdUnit tracker = new TtAdUnit(2);
    /**
     * Holds ads that were fetched but not shown yet. Insertion order is kept, so show() takes the
     * oldest first, and ads that are equal to one already in the set are not added twice.
     */
    public LinkedHashSet<TTNativeExpressAd> adCache = new LinkedHashSet<>();
    private TTAdNative adNative;
    private Activity activity;
    private FrameLayout container;
    private FrameLayout.LayoutParams containerParams;
    /**
     * The ad being rendered or shown. onAdShow reads it for reporting, and it is destroyed before
     * a cached ad replaces it and again in destroy().
     */
    private TTNativeExpressAd currentAd;
    /**
     * Created once together with the container, and re-added after the ad view on every successful
     * render.
     */
    private View closeButton;

    public ExpressBannerAd(Activity activity) {
        this.activity = activity;
        adNative = TtAdAdapter.getAdManager().createAdNative(activity);
    }

    /**
     * Turns the caller's width into pixels. WRAP_CONTENT gives the screen width in portrait and
     * the screen height otherwise, MATCH_PARENT gives the screen width, and any other value is
     * read as dp, so 320 becomes dpToPx(320).
     */
    private static int resolveWidth(Activity activity, int width) {
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return DeviceUtils.isPortrait(activity) ? DeviceUtils.getScreenWidth(activity) : DeviceUtils.getScreenHeight(activity);
        } else if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
            return DeviceUtils.getScreenWidth(activity);
        } else {
            return (int) DeviceUtils.dpToPx(activity, width);
        }
    }

    /**
     * Returns the resolved width converted back to dp and truncated to int, because the express
     * size request takes dp.
     */
    private static int resolveDp(Activity activity, int width) {
        return (int) DeviceUtils.pxToDp(activity, resolveWidth(activity, width));
    }

    /**
     * Routes the ad's interaction and dislike callbacks to this object. The download listener is
     * attached only when getInteractionType() returns 4.
     */
    private void bindAdListeners(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(this);
        ad.setDislikeCallback(activity, this);
        if (ad.getInteractionType() == 4) {
            ad.setDownloadListener(this);
        }
    }

    /**
     * A null ad is ignored. Listeners are bound before render() so that onRenderSuccess or
     * onRenderFail reaches this object.
     */
    private void renderAd(TTNativeExpressAd ad) {
        if (ad != null) {
            // 30 * 1000 = 30000.
            ad.setSlideIntervalTime(30 * 1000);
            bindAdListeners(ad);
            ad.render();
        }
    }

    /**
     * The download callbacks are all no-ops, although the listener is attached for ads whose
     * interaction type is 4.
     */
    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
    }


    @Override
    public void onInstalled(String fileName, String appName) {
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onAdShow(View view, int type) {

        // The current ad's details are passed to the tracker before the show is notified.
        tracker.reportInfo(activity, AdConfigSanitizer.getAdJson(currentAd));
        tracker.notifyShown();
    }

    @Override
    public void onAdClicked(View view, int type) {
        tracker.notifyClick();
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        // Clearing first keeps a single ad view in the container. The close view is added after
        // the ad view, so FrameLayout draws it on top.
        container.removeAllViews();
        container.addView(view);
        container.addView(closeButton);

        // A render can finish after hide() has made the container invisible, and a successful
        // render shows it again.
        if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // Only reports the error. If the container was empty it stays empty, so the next show()
        // starts another ad.
        tracker.reportError(code, msg);
    }

    @Override
    public void onSelected(int position, String value) {//穿山甲模板广告关闭按钮
        // Choosing a dislike reason counts as a close and empties the container. currentAd is kept
        // until the next show() or destroy().
        tracker.notifyClose();
        container.removeAllViews();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRefuse() {

    }

    /**
     * Hides the container without removing the ad, so show() can make it visible again without
     * rendering. The callback fires only if the container was visible.
     */
    public synchronized void hide(AdManager2.AdCallback callback) {
        if (container != null && container.getVisibility() == View.VISIBLE) {
            container.setVisibility(View.INVISIBLE);
            if (callback != null) {
                callback.onAdHidden(2);
            }
        }
    }

    public synchronized void show(final String codeId, int slot, int width, final int position, int offset, @NonNull AdManager2.AdCallback callback) {
        // Later tracker reports go to the callback passed by the most recent call.
        tracker.setEventId(slot).setListener(callback);

        // pixWidth is used only when the container is first built. A later call with a different
        // width keeps the first width.
        final int pixWidth = resolveWidth(activity, width);
        // The container, its layout params and the close view are built once, on the first call,
        // and then reused.
        if (container == null) {
            container = new FrameLayout(activity);
            container.setBackgroundColor(Color.WHITE);
            containerParams = new FrameLayout.LayoutParams(pixWidth, FrameLayout.LayoutParams.WRAP_CONTENT);

            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container, containerParams);
            closeButton = new View(activity);
            int defSize = (int) DeviceUtils.dpToPx(activity, 18);
            closeButton.setBackgroundResource(ResourceUtils.getResourceId(activity, "drawable", "tt_dislike_icon"));
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close view runs the full destroy(), not hide(), and passes the callback
                    // from the latest show().
                    destroy(tracker.getCallback());
                }
            });

            closeButton.setLayoutParams(new FrameLayout.LayoutParams(defSize, defSize, Gravity.END));
        } else if (container.getVisibility() != View.VISIBLE) {
            container.setVisibility(View.VISIBLE);
        }

        int gravity;
        int bottomMargin;
        // Position 0 pins to the top with offset dp as the top margin, 1 centers and ignores
        // offset, and any other value pins to the bottom with offset as the bottom margin. For
        // example, position 2 with offset 50 gives top 0 and bottom dpToPx(50).
        if (position == 0) {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            bottomMargin = 0;
        } else if (position == 1) {
            gravity = Gravity.CENTER;
            bottomMargin = 0;
            offset = 0;
        } else {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bottomMargin = offset;
            offset = 0;
        }
        containerParams.gravity = gravity;
        containerParams.setMargins(0, (int) DeviceUtils.dpToPx(activity, offset), 0, (int) DeviceUtils.dpToPx(activity, bottomMargin));
        container.setLayoutParams(containerParams);

        // A new ad is started only when the container is empty. Calling show() while an ad is
        // displayed just moves the container.
        if (container.getChildCount() == 0) {
            Iterator<TTNativeExpressAd> iterator = adCache.iterator();
            if (!iterator.hasNext()) {
                // Nothing is cached: request two ads, render the first and cache the other.
                loadAd(codeId, width, true);
            } else {//获取缓存中存放的广告并开始渲染
                if (currentAd != null) {
                    currentAd.destroy();
                }
                currentAd = iterator.next();
                renderAd(currentAd);
                iterator.remove();
                // Taking the last cached ad prefetches one more, which loadAd only caches, so the
                // next show() has an ad ready.
                if (!iterator.hasNext()) {
                    loadAd(codeId, width, false);
                }
            }
        }
    }

    /**
     * With multiple true, two ads are requested and the first is rendered at once; with false, one
     * ad is requested and only cached. Results arrive later in the listener, after show() has
     * returned.
     */
    public void loadAd(final String codeId, final int width, final boolean multiple) {
        // The width goes from the caller's value to px and back to dp, truncated. For example,
        // MATCH_PARENT on a 1080 px wide screen at density 3 gives 360.
        final float expressWidth = resolveDp(activity, width);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(multiple ? 2 : 1)
                .setExpressViewAcceptedSize(expressWidth, 0) //期望模板广告view的size,单位dp
                .build();
        //请求广告，对请求回调的广告作渲染处理
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // The multiple flag is passed along, so the report tells a two-ad display request
                // apart from a one-ad prefetch.
                tracker.notifyLoadFailed(activity, code, message, multiple);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as a failure with code -10086.
                if (ads == null || ads.size() == 0) {
                    tracker.notifyLoadFailed(activity, -10086, "没有广告", multiple);
                } else {
                    if (multiple) {
                        // The rendered ad is removed from the list, so only the rest go into
                        // adCache. For a prefetch the whole list is cached, and notifyReady fires
                        // in both cases.
                        currentAd = ads.get(0);
                        renderAd(currentAd);
                        ads.remove(0);
                    }

                    adCache.addAll(ads);
                    tracker.notifyReady();
                }
            }
        });
    }

    /**
     * The callback fires only if the container had views. The container stays attached, so a later
     * show() reuses it and starts a new ad.
     */
    public synchronized void destroy(AdManager2.AdCallback callback) {
        if (container != null && container.getChildCount() > 0) {
            container.removeAllViews();
            if (callback != null) {
                callback.onAdHidden(2);
            }
        }
        if (currentAd != null) {
            currentAd.destroy();
        }
    }

}
