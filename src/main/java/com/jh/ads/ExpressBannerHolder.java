/*
 * Shows one express banner ad in a white FrameLayout laid over the activity's content view. show()
 * creates and attaches the container on first use, positions it, clears any previous ad, and
 * requests one ad sized from the screen. The load listener swaps in the new ad, routes click,
 * show, render and dislike events to the shared TtAdUnit, and renders it; the view enters the
 * container only on render success. hide() and destroy() empty the container and release the held
 * ad, but leave the container attached.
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
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public final class ExpressBannerHolder {
    Activity hostActivity;
    FrameLayout bannerContainer;
    TTNativeExpressAd bannerAd;
    @NonNull
    TtAdUnit callbacks = new TtAdUnit(6);
    private TTAdNative adNative;
    private FrameLayout.LayoutParams containerParams;

    public ExpressBannerHolder(Activity hostActivity) {
        this.hostActivity = hostActivity;
        // Created once per holder and bound to the host activity, so every show() reuses the same
        // loader.
        this.adNative = TtAdAdapter.getAdManager().createAdNative(hostActivity);
    }

    /**
     * Both fields are null-checked, so this runs without error before any show(); the container
     * itself stays in the window and is reused by the next show().
     */
    public final void destroy() {
        if (bannerContainer != null) bannerContainer.removeAllViews();
        if (bannerAd != null) bannerAd.destroy();
    }

    /**
     * Synchronized with show(), so a hide cannot interleave with a layout refresh; a null callback
     * just skips the onAdHidden(6) report.
     */
    public final synchronized void hide(AdManager2.AdCallback adCallback) {
        // 卸载广告资源
        destroy();
        if (adCallback != null) {
            adCallback.onAdHidden(6);
        }
    }

    public final synchronized void show(String codeId, int eventId, int width, int position, int margin, @NonNull AdManager2.AdCallback adCallback) {
        callbacks.setEventId(eventId).setListener(adCallback);

        // The container and its params are built only once; later calls mutate the same params
        // object and reapply it.
        if (bannerContainer == null) {
            bannerContainer = new FrameLayout(hostActivity);
            // 设置背景颜色
            bannerContainer.setBackgroundColor(Color.WHITE);
            containerParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // 添加到窗口
            ((ViewGroup) hostActivity.findViewById(android.R.id.content)).addView(bannerContainer, containerParams);
        }

        // Banner 广告位布局规则：0 顶部; 2 底部; 其他为中间
        int gravity;
        // Only the top position keeps the caller's margin. Example: position 0 with margin 10
        // gives a top margin of dpToPx(10); position 2 or 1 with margin 10 forces it to 0.
        if (position == 0) {
            // 顶部 // top|center_horizontal;
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (position == 2) {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            margin = 0;
        } else {
            // 中心
            gravity = Gravity.CENTER;
            margin = 0;
        }

        containerParams.gravity = gravity;
        // Only the top margin is ever nonzero; the bottom margin is always converted from 0 dp.
        containerParams.setMargins(0, (int) DeviceUtils.dpToPx(hostActivity, margin), 0, (int) DeviceUtils.dpToPx(hostActivity, 0));
        bannerContainer.setLayoutParams(containerParams);

        // 如果容器中不为空，刷新的时候，预先移除子View
        if (bannerContainer.getChildCount() > 0) {
            // The old ad is destroyed before its view is removed, so a refresh does not stack
            // banners in the container.
            if (bannerAd != null) bannerAd.destroy();
            bannerContainer.removeAllViews();
        }

        // 创建广告位
        AdSlot.Builder builder = new AdSlot.Builder().setCodeId(codeId).setAdCount(1);

        // -2: 按屏幕方向自适应宽度; -1: 屏幕宽度
        width = width == -2 ? (
                DeviceUtils.isPortrait(hostActivity) ? (int) DeviceUtils.pxToDp(hostActivity, DeviceUtils.getScreenWidth(hostActivity)) / 2
                        : 2 * (int) DeviceUtils.pxToDp(hostActivity, DeviceUtils.getScreenHeight(hostActivity)) / 3
        ) : (width == -1 ? (int) DeviceUtils.pxToDp(hostActivity, DeviceUtils.getScreenWidth(hostActivity)) : width);
        // Width is in dp: -2 gives half the screen width in portrait or two thirds of the screen
        // height in landscape (if pxToDp yields 360, portrait width is 180); -1 gives the full
        // screen width; any other value is used as given.
        AdSlot adSlot = builder.setExpressViewAcceptedSize(width, 0).build();

        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load empties the container so no stale banner stays visible.
                bannerContainer.removeAllViews();
                callbacks.notifyLoadFailed(hostActivity, code, message, true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    // An empty or null result counts as a failure with code -10086.
                    callbacks.notifyLoadFailed(hostActivity, -10086, "没有广告", true);
                    return;
                }

                // Only the first returned ad is kept; the previous one is destroyed before being
                // replaced.
                if (bannerAd != null) bannerAd.destroy();
                final ExpressBannerHolder holder = ExpressBannerHolder.this;
                bannerAd = ads.get(0);
                TTNativeExpressAd ad = bannerAd;
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        holder.callbacks.notifyClick();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        holder.callbacks.notifyShown();
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        holder.callbacks.reportError(code, msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The view is added only once rendering succeeds, replacing whatever the
                        // container held.
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(view);
                    }
                });
                // 设置dislike回调，选中后移除广告view
                ad.setDislikeCallback(hostActivity, new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        // Disliking removes the view and reports a close; the ad object itself is
                        // released on the next show() or destroy().
                        holder.bannerContainer.removeAllViews();
                        holder.callbacks.notifyClose();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                });
                bannerAd.render();
                callbacks.reportInfo(hostActivity, AdConfigSanitizer.getAdJson(bannerAd));
                callbacks.notifyReady();
            }
        });

    }

}
