/*
 * Manages one banner ad slot placed over the activity's content view and passes the ad SDK's
 * callbacks on to a tracker. show() lazily builds a white container under android.R.id.content,
 * then sets its gravity and margins. It creates and loads a banner only while the container is
 * empty. hide() makes the container invisible, and destroy() empties it and releases the banner,
 * so the next show() starts a new load.
 */
package com.jh.ads;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public final class BannerAdHolder implements UnifiedBannerADListener {
    private FrameLayout bannerContainer;
    private UnifiedBannerView bannerView;
    private FrameLayout.LayoutParams containerParams;
    @NonNull
    private TxAdUnit tracker = new TxAdUnit(2);
    private Activity hostActivity;

    public BannerAdHolder(Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public final void onADClicked() {
        tracker.notifyClick();
    }

    @Override
    public final void onADCloseOverlay() {
    }

    @Override
    public final void onADClosed() {
        tracker.notifyClose();
    }

    @Override
    public final void onADExposure() {
        tracker.notifyShown();
        // The container always exists here, because the banner that fires these callbacks is
        // created only after it.
        if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onADLeftApplication() {
    }

    @Override
    public final void onADOpenOverlay() {
    }

    @Override
    public final void onADReceive() {
        // The ad details are built from the banner view that show() stored before loading, and
        // they are reported before the ready notification.
        tracker.reportInfo(hostActivity, AdInfoJsonUtil.getAdJson(bannerView));
        tracker.notifyReady();
    }

    @Override
    public final void onNoAD(AdError e) {
        tracker.notifyLoadFailed(hostActivity, e.getErrorCode(), e.getErrorMsg(), true);
    }

    public final synchronized void hide(AdManager2.AdCallback callback) {
        // The callback fires only when the container was visible. INVISIBLE keeps its layout space
        // and the banner inside it, so a later show() makes it visible again without reloading.
        if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
            bannerContainer.setVisibility(View.INVISIBLE);
            if (callback != null) {
                callback.onAdHidden(2);
            }
        }
    }

    public final synchronized void show(String posId, int index, int width, int position, int margin,
                                        AdManager2.AdCallback callback) {
        tracker.setEventId(index).setListener(callback);
        // Width -2 takes the screen width in portrait and the screen height in landscape, -1 takes
        // the screen width, and any other value is dp, so 320 becomes dpToPx(320). The result
        // sizes the container only when it is first created; later calls keep the first
        // containerParams width.
        int adWidth = width == -2
                ? DeviceUtils.isPortrait(hostActivity) ? DeviceUtils.getScreenWidth(hostActivity)
                : DeviceUtils.getScreenHeight(hostActivity)
                : (width == -1 ? DeviceUtils.getScreenWidth(hostActivity) : (int) DeviceUtils.dpToPx(hostActivity, width));
        if (bannerContainer == null) {
            bannerContainer = new FrameLayout(hostActivity);
            bannerContainer.setBackgroundColor(Color.WHITE);
            containerParams = new FrameLayout.LayoutParams(adWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            ((ViewGroup) hostActivity.findViewById(android.R.id.content)).addView(bannerContainer, containerParams);
        } else if (bannerContainer.getVisibility() != View.VISIBLE) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        int gravity;
        int topMargin;
        // Position 0 pins to the top and uses margin as the top margin, 1 centres with no margins,
        // and anything else pins to the bottom and uses margin as the bottom margin. For example,
        // position 2 with margin 20 gives a 20 dp bottom margin.
        if (position == 0) {
            gravity = Gravity.CENTER | Gravity.TOP;
            topMargin = margin;
            margin = 0;
        } else if (position == 1) {
            gravity = Gravity.CENTER;
            topMargin = 0;
            margin = 0;
        } else {
            gravity = Gravity.CENTER | Gravity.BOTTOM;
            topMargin = 0;
        }
        containerParams.gravity = gravity;
        containerParams.setMargins(0, (int) DeviceUtils.dpToPx(hostActivity, topMargin), 0, (int) DeviceUtils.dpToPx(hostActivity, margin));
        bannerContainer.setLayoutParams(containerParams);
        // An empty container means the first call or a call after destroy(). Otherwise the
        // existing banner is kept, so repeated show() calls only reposition it.
        if (bannerContainer.getChildCount() == 0) {
            if (bannerView != null && bannerView.getParent() != null) {
                bannerContainer.removeView(bannerView);
                bannerView.destroy();
            }
            bannerView = new UnifiedBannerView(hostActivity, posId, this);
            bannerView.setRefresh(30);
            bannerContainer.addView(bannerView);
            bannerView.loadAD();
        }
    }

    public final synchronized void destroy(AdManager2.AdCallback callback) {
        // The container stays attached to the content view and is only emptied, so the next show()
        // reuses it.
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        // The hidden callback is sent even when nothing had been shown.
        if (callback != null) {
            callback.onAdHidden(2);
        }
    }
}
