/*
 * Lazily created singleton that starts the SDK. attachContext stores the context, runs the parent
 * init, then sends app info through ApiClient. A response with code 0 runs the startup sequence,
 * which reports to the inherited listener and then starts the main flow, sometimes after a splash
 * dialog. A failure while handling the response reports -1 to the CoreData listener and saves an
 * error report.
 */
package com.fenterex;

import android.content.Context;
import android.util.Log;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.http.Callback;
import com.fenterex.lib.moudle.login.view.popview.FloatMenuActivity;

import java.util.Properties;

import org.json.JSONObject;

/**
 * SDK 初始化类
 */
public class SdkInitializer extends GameSdk {

    private static SdkInitializer instance = null;

    /**
     * In mode 0 it logs the start-app event; in other modes it only obtains the logger instance.
     */
    private synchronized void startMainFlow() {
        if (AppConfig.sdkMode == 0) {
            GdtActionLogger.getInstance().logStartApp();
        } else {
            GdtActionLogger.getInstance();
        }
    }

    /**
     * The null check inside the class lock lets only one instance be created even when threads
     * race past the check in getInstance.
     */
    private static SdkInitializer createInstance() {
        synchronized (SdkInitializer.class) {
            if (instance == null) {
                instance = new SdkInitializer();
            }
        }
        return instance;
    }

    /**
     * Saves the stack trace with type "2" and an empty url through ErrorReportWriter.
     */
    private static void reportError(Throwable error) {
        Properties props = new Properties();
        props.put("error", Log.getStackTraceString(error));
        props.put("url", "");
        props.put("type", "2");
        ErrorReportWriter.saveReport(CoreData.getInstance().getContext(), props);
    }

    public static SdkInitializer getInstance() {
        return instance == null ? createInstance() : instance;
    }

    /**
     * 回调
     */
    public interface OnStartupFinishedListener {
        void onStartupFinished();
    }

    private void runStartupSequence() {
        // Mode 0 reports success at once. Other modes report onFailure on both paths, and show
        // SplashDialog first only when gameData exists and its splash flag equals 1.
        if (AppConfig.sdkMode == 0) {
            listener.onSuccess();
            startMainFlow();
        } else {
            if (this.gameData == null || this.gameData.getIsSplashShow() != 1) {
                listener.onFailure();
                startMainFlow();
                return;
            }
            SplashDialog dialog = new SplashDialog(this.context);
            dialog.setListener(new SplashDialog.OnFinishListener() {
                @Override
                public void onFinish() {
                    listener.onFailure();
                    SdkInitializer.this.startMainFlow();
                }
            }).show();
        }
    }

    /**
     * A response whose code is not 0 ends here with no listener call. A parse failure or a missing
     * "code" key goes to the catch instead.
     */
    private void initSdk(final Context context) {
        ApiClient.getInstance();
        ApiClient.reportAppInfo(context, new Callback() {
            @Override
            public void callback(String response) {
                try {
                    InitConfigParser.parseInitResponse(context, response);
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 0) {
                        SdkInitializer.this.runStartupSequence();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CoreData.getInstance()
                        .getListener().init(-1, "初始化请求异常");
                    SdkInitializer.reportError(e);
                }
            }
        });
    }

    public final void attachContext(Context context) {
        // The context is stored before the parent init runs, and the network init starts only
        // after it returns.
        FloatMenuActivity.selectedTab = 1;
        this.context = context;
        super.init(context);
        initSdk(context);
    }
}
