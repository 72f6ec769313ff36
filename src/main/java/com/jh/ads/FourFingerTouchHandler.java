/*
 * Watches touch events passed in as what==1 messages and recognises a debug gesture: four fingers
 * down, held over 3 seconds, then every one moved vertically more than 500 before a finger lifts.
 * Gesture state (peak pointer count, start time, start positions) lives across messages, so events
 * must arrive in order on this handler's looper. A match posts to a main-looper handler, which
 * shows DebugInfoDialog only if the weakly held context is still alive.
 */
package com.jh.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 用4根手指按住屏幕3秒以上，并纵向滑动超过500，则弹出debug信息
 */
public final class FourFingerTouchHandler extends Handler {
	private long downTime;
	private int  pointerMax;
	/**
	 * A zero in the first slot means no start positions are recorded yet, so only the first
	 * four-finger press starts a gesture.
	 */
	private float[] downY = {0, 0, 0, 0};
	WeakReference<Context> contextRef;
	private Handler mainHandler = new Handler(Looper.getMainLooper()){
		@Override
		public final void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1 && contextRef.get()!= null){
				new DebugInfoDialog(contextRef.get()).show();
			}
		}
	};

	public FourFingerTouchHandler(Context context, @NonNull Looper looper) {
		super(looper);
		contextRef = new WeakReference<>(context);
	}


	@Override
	public final void handleMessage(@NonNull Message msg) {
		super.handleMessage(msg);
		if (msg.what == 1){
			AdFragment.resetCounter(508);
			MotionEvent event = (MotionEvent) msg.obj;
			int pointerCount = event.getPointerCount();
			if (pointerMax < pointerCount){
				pointerMax = pointerCount;
			}
			switch (event.getActionMasked()) {
				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// 第4根手指按下时记录时间和各手指的位置
					if (pointerMax <= 4 && pointerCount == 4 && downY[0] == 0) {
						downTime = System.currentTimeMillis();
						try {
							for (int i = 0; i < 4; i++) {
								downY[i] = event.getY(i);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					return;
				case MotionEvent.ACTION_POINTER_UP:
					if (pointerMax > 4) return;
					try {
						if (pointerCount == 4 && System.currentTimeMillis() - downTime > 3000){
							// Setting the peak above 4 marks this attempt as used, so later
							// pointer-up events return early until the last finger lifts.
							pointerMax = 5;
							boolean[] flags = {false,false,false,false};
							for (int i = 3; i >= 0; i--) {
								flags[i] = Math.abs(event.getY(i) - downY[i]) > 500;
							}
							if (flags[0] && flags[1] && flags[2] && flags[3]){
								mainHandler.sendEmptyMessage(1);
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
				default:
					return;
			}
			// 最后一根手指抬起时重置状态
			if (pointerCount == 1){
				pointerMax = 0;
				Arrays.fill(downY, 0);
			}
		}
	}
}
