package com.jh.ads;

/* 结束回调 */
public interface AdCallback {
	void onAdFinished();
}
