/*
 * Lazily created singleton that loads reward videos from the ad SDK and plays them one at a time.
 * loadNext takes the oldest loaded ad, preloading another when it was the last, or with none
 * loaded starts a load that shows on arrival; showAd plays the ad or, if it was already shown or
 * near expiry, goes back to loadNext. Each load's listener forwards its events to one shared
 * TxAdUnit, which carries the current event id and callback between these asynchronous steps.
 */
package com.jh.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Iterator;
import java.util.LinkedHashSet;

public class RewardVideoManager {
	/* 广告报告员 */
	private TxAdUnit eventRecorder;
	/* 广点通激励视频 广告源*/
	private RewardVideoAD rewardAd;
	/* 所有 loaded 激励视频*/
	private LinkedHashSet<RewardVideoAD> loadedAds;

	private static RewardVideoManager instance;

	public static RewardVideoManager getInstance() {
		if (instance == null){
			synchronized (RewardVideoManager.class){
				if (instance == null) {
					instance = new RewardVideoManager();
				}
			}
		}
		return instance;
	}

	private RewardVideoManager() {
		eventRecorder = new TxAdUnit(5);
		loadedAds = new LinkedHashSet<>();
	}

	private void showAd(Activity activity, @NonNull RewardVideoAD ad, String posId) {

		eventRecorder.reportInfo(activity, AdInfoJsonUtil.getAdJson(ad));

		// An ad already shown is dropped and the next one is fetched instead.
		if (ad.hasShown()) {
			loadNext(activity, posId, eventRecorder.getEventId(), eventRecorder.getCallback());
		} else {
			// Plays only if at least one second remains before expiry; e.g. with an expiry of
			// 60000 and a clock of 59500, 59500 < 59000 fails and another ad is fetched.
			if (SystemClock.elapsedRealtime() < ad.getExpireTimestamp() - 1000) {
				ad.showAD(activity);
			} else {
				loadNext(activity, posId, eventRecorder.getEventId(), eventRecorder.getCallback());
			}
		}
	}

	public final void loadNext(final Activity activity, final String posId, int eventId, AdManager2.AdCallback callback) {
		// The recorder is updated first so events from whatever ad plays next are reported under
		// this caller's event id.
		eventRecorder.setListener(callback).setEventId(eventId);
		// 从loadedAds中取出一个广告
		if (loadedAds.isEmpty()) {
			loadAd(activity, posId,true);
		} else {
			Iterator<RewardVideoAD> iterator = loadedAds.iterator();
			// Only the oldest ad is taken, and leaves the queue before it is shown, since showAd
			// comes back here for another ad when it cannot play this one. If it was the last one,
			// a preload without auto-show starts, so a later call usually finds an ad ready.
			RewardVideoAD ad = iterator.next();
			iterator.remove();
			if (!iterator.hasNext()) {
				loadAd(activity, posId, false);
			}
			showAd(activity, ad, posId);
		}
	}

	public final void loadAd(final Activity activity, final String posId, final boolean autoShow) {
		// The listener is built before the new ad exists, so a one-element array lets onADLoad
		// queue exactly this instance even after rewardAd points to a newer load.
		final RewardVideoAD[] loading = new RewardVideoAD[1];
		this.rewardAd = loading[0] = new RewardVideoAD(activity, posId, new RewardVideoADListener() {
			@Override
			public final void onADClick() {
				if (eventRecorder != null) {
					eventRecorder.notifyClick();
				}
			}

			@Override
			public final void onADShow() {
				if (eventRecorder != null) {
					eventRecorder.notifyShown();
				}
			}

			@Override
			public final void onVideoCached() {
			}

			@Override
			public final void onVideoComplete() {
				if (eventRecorder != null) {
					eventRecorder.notifyVideoComplete();
				}
			}

			@Override
			public final void onADLoad() {
				// 用来保存下载成功的RewardVideo
				loadedAds.add(loading[0]);
				eventRecorder.notifyReady();
				// 需要时加载完成后直接展示
				if (autoShow) loadNext(activity, posId, eventRecorder.getEventId(), eventRecorder.getCallback());
			}

			@Override
			public final void onReward() {
				if (eventRecorder != null) {
					eventRecorder.notifyReward();
				}
			}

			@Override
			public final void onADExpose() {
			}

			@Override
			public final void onADClose() {
				if (eventRecorder != null) {
					eventRecorder.notifyClose();
				}
			}

			@Override
			public final void onError(AdError adError) {
				if (eventRecorder != null) {
					eventRecorder.notifyLoadFailed(activity, adError.getErrorCode(), adError.getErrorMsg(), autoShow);
				}
			}
		});
		// loadAD only starts the load; results arrive later through the listener above.
		rewardAd.loadAD();
	}
}
