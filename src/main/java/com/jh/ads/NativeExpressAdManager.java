/*
 * Keeps a queue of interaction express ads from the ad SDK and shows them one at a time.
 * renderNext takes the oldest queued ad, makes it currentAd and renders it; the SDK's
 * render-success callback then shows it over activity. An empty queue starts a load that renders
 * on arrival, and taking the last ad starts a preload. Show, click, dismiss and render-failure
 * events are forwarded to a TtAdUnit recorder, which also holds the event id and callback across
 * the asynchronous load.
 */
package com.jh.ads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class NativeExpressAdManager implements TTAppDownloadListener, TTNativeExpressAd.AdInteractionListener {

	private TTAdNative adNative;
	@NonNull
	private TtAdUnit recorder;
	/**
	 * Insertion order makes the iterator yield the oldest loaded ad first.
	 */
	public LinkedHashSet<TTNativeExpressAd> adList;
	/**
	 * Only this ad has its listener set to this manager, so every show, click, dismiss and render
	 * callback refers to it.
	 */
	public TTNativeExpressAd currentAd;
	public Activity activity;

	public NativeExpressAdManager(Activity activity) {
		this.recorder = new TtAdUnit(3);
		this.adList = new LinkedHashSet<>();
		this.activity = activity;
		adNative = TtAdAdapter.getAdManager().createAdNative(activity);
	}

	@Override
	public final void onAdDismiss() {
		recorder.notifyClose();
	}

	@Override
	public final void onAdClicked(View view, int type) {
		recorder.notifyClick();
	}

	@Override
	public final void onAdShow(View view, int type) {
		recorder.reportInfo(activity, AdConfigSanitizer.getAdJson(currentAd));
		recorder.notifyShown();
	}

	@Override
	public final void onRenderSuccess(View view, float width, float height) {
		// 必须在render成功之后，才能showInteractionExpressAd
		currentAd.showInteractionExpressAd(activity);
	}

	@Override
	public final void onRenderFail(View view, String msg, int code) {
		recorder.reportError( code, msg);
	}

	// 从loadedAds中取出一个广告
	public final void renderNext(final String posId, int eventId, AdManager2.AdCallback callback) {
		recorder.setEventId(eventId).setListener(callback);
		Iterator<TTNativeExpressAd> iterator = adList.iterator();
		if (iterator.hasNext()) {
			// The previous ad is destroyed before being replaced, since its reference is lost
			// afterward.
			if (currentAd != null) currentAd.destroy();
			// 从loadedAds中取出一个广告
			currentAd = iterator.next();
			currentAd.setExpressInteractionListener(this);
			// 下载类广告
			if (currentAd.getInteractionType() == 4) {
				// 开始下载的监听
				currentAd.setDownloadListener(this);
			}
			// 调render之后，自动弹出弹窗广告
			currentAd.render();

			iterator.remove();
			// When the taken ad was the last, one more is preloaded without rendering.
			if (!iterator.hasNext()) {
				loadAd(posId, false);
			}
		} else {
			loadAd(posId, true);
		}
	}

	public final void loadAd(final String posId, final boolean autoRender) {

		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(posId)
				.setAdCount(autoRender ? 2 : 1)
				.setExpressViewAcceptedSize(300, 300)
				.build();
		adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public final void onError(int errCode, String errMsg) {
				recorder.notifyLoadFailed(activity, errCode, errMsg, autoRender);
			}

			@Override
			public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				if (ads == null || ads.size() == 0) {
					// A null or empty result is reported as a load failure rather than left
					// unanswered.
					recorder.notifyLoadFailed(activity, -10086, "没有广告", autoRender);
					return;
				}
				// 用来保存下载成功的interactionAd
				adList.addAll(ads);
				if (autoRender) {
					// This passes back the event id and callback already held by the recorder.
					renderNext(posId, recorder.getEventId(), recorder.getCallback());
				}
				recorder.notifyReady();
			}
		});
	}

	@Override
	public final void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

	}

	@Override
	public final void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

	}

	@Override
	public final void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

	}

	@Override
	public final void onDownloadFinished(long totalBytes, String fileName, String appName) {

	}

	@Override
	public final void onIdle() {

	}

	@Override
	public final void onInstalled(String fileName, String appName) {

	}
}
