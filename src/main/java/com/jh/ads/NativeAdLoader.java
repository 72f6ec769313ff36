/*
 * Loads one native express ad from the Tencent ad SDK into a white FrameLayout. The layout is
 * added once to the Activity's content view and positioned by gravity and top margin. loadAd
 * updates the reporter, places the container and requests one ad with this object as listener.
 * onADLoaded swaps in the new view and renders it. The other callbacks pass click, exposure,
 * close, load failure and render failure to a TxAdUnit created with 6. destroyAd empties the
 * container and releases the current view.
 */
package com.jh.ads;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.List;

final class NativeAdLoader implements NativeExpressAD.NativeExpressADListener {
    private NativeExpressADView currentAdView;
    private FrameLayout adContainer;
    private FrameLayout.LayoutParams containerParams;
    private Activity activity;
    @NonNull
    private TxAdUnit eventReporter = new TxAdUnit(6);

    public NativeAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Summarizes the ad's bound data and adds video state when getAdPatternType is 2. Returns null
     * when no data is bound.
     */
    private static String describeAd(NativeExpressADView adView) {
        AdData data = adView.getBoundData();
        if (data != null) {
            StringBuilder info = new StringBuilder();
            info.append("title:").append(data.getTitle()).append(",")
                    .append("desc:").append(data.getDesc()).append(",")
                    .append("patternType:").append(data.getAdPatternType());
            if (data.getAdPatternType() == 2) {
                info.append(", video info: ").append(describeVideoPlayer(data.getProperty(AdData.VideoPlayer.class)));
            }
            return info.toString();
        }
        return null;
    }

    private static String describeVideoPlayer(AdData.VideoPlayer player) {
        // Returns null when the ad carries no VideoPlayer property.
        return player != null ? "{state:" + player.getVideoState() + ",duration:" + player.getDuration() + ",position:" + player.getCurrentPosition() + "}" : null;
    }

    @Override
    public final void onADClicked(NativeExpressADView adView) {
        describeAd(adView);
        eventReporter.notifyClick();
    }

    @Override
    public final void onADCloseOverlay(NativeExpressADView adView) {
        describeAd(adView);
    }

    @Override
    public final void onADClosed(NativeExpressADView adView) {
        describeAd(adView);
        describeAd(adView);
        eventReporter.notifyClose();
        // The container is emptied and hidden but stays attached, so the next loadAd reuses it.
        if (adContainer != null && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
            adContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onADExposure(NativeExpressADView adView) {
        describeAd(adView);
        eventReporter.notifyShown();
    }

    @Override
    public final void onADLeftApplication(NativeExpressADView adView) {
        describeAd(adView);
    }

    @Override
    public final void onADLoaded(List<NativeExpressADView> adViews) {
        // The previous ad is destroyed before the new one replaces it.
        if (currentAdView != null) {
            currentAdView.destroy();
        }
        // This shows the container again after onADClosed hid it. adContainer exists because
        // loadAd creates it before requesting.
        if (!adContainer.isShown()) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        // Only the first ad is used, matching the count of 1 requested in loadAd.
        currentAdView = adViews.get(0);
        eventReporter.reportInfo(currentAdView.getContext(), AdInfoJsonUtil.getAdJson(currentAdView));
        describeAd(currentAdView);
        // Ready is reported before the view is attached and rendered. The render outcome arrives
        // later in onRenderSuccess or onRenderFail.
        eventReporter.notifyReady();
        adContainer.addView(currentAdView);
        currentAdView.render();
    }

    @Override
    public final void onADOpenOverlay(NativeExpressADView adView) {
        describeAd(adView);
    }

    @Override
    public final void onNoAD(AdError error) {
        error.getErrorCode();
        error.getErrorMsg();
        // The error code and message go to the reporter along with the Activity; true is passed
        // through as is.
        eventReporter.notifyLoadFailed(activity, error.getErrorCode(), error.getErrorMsg(), true);
    }

    @Override
    public final void onRenderFail(NativeExpressADView adView) {
        describeAd(adView);
        // Reports code -10086 with the ad summary, which is null when the ad has no bound data.
        eventReporter.reportError(-10086, describeAd(adView));
    }

    @Override
    public final void onRenderSuccess(NativeExpressADView adView) {
        describeAd(adView);
    }

    /**
     * This is synchronized with loadAd. The container stays attached, so a later loadAd places new
     * ads in the same view.
     */
    public final synchronized void destroyAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (currentAdView != null) {
            currentAdView.destroy();
            currentAdView = null;
        }
    }

    public final synchronized void loadAd(String tencentId, int eventId, int width, int position, int offset, @NonNull AdManager2.AdCallback listener) {
        eventReporter.setEventId(eventId).setListener(listener);
        // The container is created and attached only on the first call; later calls only change
        // its placement.
        if (adContainer == null) {
            adContainer = new FrameLayout(activity);
            adContainer.setBackgroundColor(Color.WHITE);
            containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(adContainer, containerParams);
        }
        // Position 0 means top center with offset used as a top margin in dp, for example offset
        // 10 gives a 10 dp margin. Position 2 means bottom center and any other value means
        // center; both force offset to 0.
        int gravity = position;
        if (gravity == 0) {
            gravity = Gravity.TOP | Gravity.CENTER;

        } else if (gravity == 2) {
            gravity = Gravity.BOTTOM | Gravity.CENTER;
            offset = 0;
        } else {
            gravity = Gravity.CENTER;
            offset = 0;
        }
        containerParams.gravity = gravity;
        // The bottom margin is always 0, so only the top position is shifted.
        containerParams.setMargins(0, (int) DeviceUtils.dpToPx(activity, offset), 0, (int) DeviceUtils.dpToPx(activity, 0));
        adContainer.setLayoutParams(containerParams);
        // An ad view still attached from an earlier load is removed and destroyed before the new
        // request.
        if (currentAdView != null && currentAdView.getParent() != null) {
            adContainer.removeView(currentAdView);
            currentAdView.destroy();
        }
        ADSize adSize;
        // WRAP_CONTENT width picks a size from the screen. In portrait it takes half the converted
        // screen width, so 360 gives 180. In landscape it takes two-thirds of the converted screen
        // height, so 640 gives 426.
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            if (DeviceUtils.isPortrait(activity)) {
                adSize = new ADSize(((int) DeviceUtils.pxToDp(activity, DeviceUtils.getScreenWidth(activity)) / 2), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                adSize = new ADSize(((int) DeviceUtils.pxToDp(activity, DeviceUtils.getScreenHeight(activity)) * 2 / 3), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // An explicit width is passed through unchanged as the ad width; the height always
            // wraps.
            adSize = new ADSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, tencentId, this);
        // A new NativeExpressAD is built on each call and requests one ad. Results arrive through
        // this object's callbacks.
        nativeExpressAD.loadAD(1);
    }
}
