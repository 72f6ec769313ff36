/*
 * Single-method callback fired when the user clicks to watch an ad.
 */
package com.jh.ads;

/* 看广告点击回调 */
public interface AdCallback {
	void onWatchAdClick();
}
