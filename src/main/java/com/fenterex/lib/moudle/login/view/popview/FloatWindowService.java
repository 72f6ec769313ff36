/*
 * A started service that polls every 500 ms on a Timer thread whether the floating window should
 * be visible. The conditions are: a non-empty saved token, the app in the foreground, the screen
 * unlocked, no app install in progress, not on the login page, and the float menu not open. Each
 * tick posts either FloatWindowManager.init or removeFloatView to the handler, so view work runs
 * on the thread that created the service. onDestroy stops polling and destroys the manager.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenterex.lib.CoreData;
import com.fenterex.FloatWindowManager;
import com.fenterex.AccountPrefs;
import com.fenterex.SdkState;
import com.fenterex.DeviceUtils;
import com.fenterex.DeviceHelper;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service {
	
	private Timer timer;

	/**
	 * Created without a Looper, so it is bound to the thread constructing the service.
	 */
	private Handler handler = new Handler();
	FloatWindowManager floatWindowManager;
	final class FloatCheckTask extends TimerTask {
		@Override
		public void run() {
			// Whenever this test fails, one of the negated conditions in the else-if holds, so
			// every tick posts exactly one of init or removeFloatView.
			if (AccountPrefs.getToken(FloatWindowService.this.getApplicationContext()) != null
					&& !"".equals(AccountPrefs.getToken(FloatWindowService.this
							.getApplicationContext()))
					&& !DeviceHelper.isAppInBackground(FloatWindowService.this
							.getApplicationContext())
					&& !DeviceUtils.isScreenLocked(FloatWindowService.this
							.getApplicationContext())
					&& !DeviceUtils.isInstallingApp(FloatWindowService.this
							.getApplicationContext()) // 是否在安装应用
					&& !SdkState.isOnLoginPage // 是否在登录界面
					&& !SdkState.isFloatMenuShowing) {

				// The timer task runs off the main thread, so window changes are posted to the
				// handler rather than run here.
				handler.post(new Runnable() {
					@Override
					public void run() {
						floatWindowManager.init(getApplicationContext());
					}
				});
			} else if (TextUtils.isEmpty(AccountPrefs.getToken(FloatWindowService.this
					.getApplicationContext()))
					|| DeviceHelper.isAppInBackground(FloatWindowService.this
					.getApplicationContext())
					|| DeviceUtils.isScreenLocked(FloatWindowService.this
							.getApplicationContext())
					|| DeviceUtils.isInstallingApp(FloatWindowService.this
							.getApplicationContext())
					|| !CoreData.getInstance().isLogin(
							FloatWindowService.this.getApplicationContext())
					|| SdkState.isOnLoginPage
					|| SdkState.isFloatMenuShowing) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						floatWindowManager.removeFloatView();
					}
				});
			}
		}
	}
	
	/*
	 * 0.5秒
	 */
	private long checkIntervalMillis = 500;
	private final long delayMillis = 3 * 1000; // 三秒
	
	public static long lastCheckTime = 0;


	public FloatWindowService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (floatWindowManager == null) {
			floatWindowManager = FloatWindowManager.getInstance();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// If onStartCommand never ran, timer is null and the exception is swallowed, which
			// also skips the handler and manager cleanup.
			timer.cancel();
			timer = null;
			handler.removeCallbacksAndMessages(null);
			floatWindowManager.destroy();
		} catch (Exception e) {
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The timer is created once, so repeated start commands do not add more polling tasks; the
		// first check runs immediately.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new FloatCheckTask(), 0,
					checkIntervalMillis);
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
