/*
 * Exposes native functions to JavaScript in a WebView. Page scripts can show or hide the hosting
 * content view, read a JSON snapshot of user and device details, copy text, open mail or external
 * links, log out, report a cancelled payment and save the page as an image. JavascriptInterface
 * calls arrive on a WebView background thread, so methods that touch views or SDK state are posted
 * to a Handler on the main looper. The host reacts through the ContentViewListener passed to the
 * constructor.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.utils.ToastUtil;
import com.fenterex.lib.views.weidgets.ProgressWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewBridge {
    Context context;
    WebView webView;
    /**
     * UI-affecting bridge calls go through this handler, so the listener's show and hide run on
     * the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    ContentViewListener listener;
    /**
     * These three fields are filled lazily for getInfo; a null or empty value is fetched again on
     * the next call.
     */
    private String deviceId;
    private String androidId;
    private String versionName;

    public WebViewBridge(WebView webView, @NonNull ContentViewListener listener) {
        this.webView = webView;
        this.context = webView.getContext();
        this.listener = listener;
    }

    private String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = AppInfo.getDeviceId(context);
        }
        return deviceId;
    }

    private String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtils.getAndroidId(context);
        }
        return androidId;
    }

    private String getVersionName() {
        if (TextUtils.isEmpty(versionName)) {
            versionName = AppInfo.getVersionName(context);
        }
        return versionName;
    }

    /**
     * Runs directly on the bridge thread and passes an empty label to the clipboard helper.
     */
    @JavascriptInterface
    public void CopyStringWithString(String toCopy) {
        DeviceUtils.copyToClipboard(context, toCopy, "");
    }

    @JavascriptInterface
    public void closeContentView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.hide();
            }
        });
    }

    /**
     * Only 1 and 0 do anything; any other type still posts a runnable, which does nothing.
     */
    @JavascriptInterface
    public void contentNoticeView(final int type) {
        // 1开启 0关闭
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type == 1) {
                    listener.show();
                } else if (type == 0) {
                    listener.hide();
                }
            }
        });
    }

    /**
     * A ProgressWebView page not flagged as an SDK page gets "{}". Plain WebViews and SDK pages
     * get the full data: two nested objects under InfoKeys.USER and InfoKeys.DEVICE.
     */
    @SuppressLint("MissingPermission")
    @JavascriptInterface
    public String getInfo() {
        if (webView instanceof ProgressWebView && !((ProgressWebView) webView).isSdkPage()) {
            return "{}";
        }
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> user = new HashMap<>();
        // Token and account are added only when CoreData holds a user; the IMEI entry is added in
        // both cases.
        if (CoreData.getInstance().getUser() != null) {
            user.put(InfoKeys.TOKEN, CoreData.getInstance().getUser().getToken());
            user.put(InfoKeys.ACCOUNT, CoreData.getInstance().getUser().getAccount());
        }
        user.put(InfoKeys.IMEI, AppInfo.getImei(context));

        Map<String, Object> device = new HashMap<>();
        device.put(InfoKeys.MAC_ADDRESS, DeviceUtils.getMacAddress(context));
        device.put(InfoKeys.SIM_SERIAL, DeviceUtils.getSimSerial(context));
        device.put(InfoKeys.SERIAL, DeviceUtils.getSerial(context));
        device.put(InfoKeys.OS_VERSION, DeviceUtils.getOsVersion());
        device.put(InfoKeys.APP_ID, AppInfo.getAppId(context));
        device.put(InfoKeys.NETWORK, CoreData.getInstance().getNetWrokType());
        device.put(InfoKeys.RESOLUTION, DeviceUtils.getResolution(context));
        device.put(InfoKeys.PLATFORM, "2");
        device.put(InfoKeys.BRAND, DeviceUtils.getBrand());
        device.put(InfoKeys.APP_VERSION, AppInfo.getVersionName(context));
        device.put(InfoKeys.PACKAGE_NAME, context.getPackageName());
        device.put(InfoKeys.LANGUAGE, DeviceUtils.getLanguage(context));
        device.put(InfoKeys.SESSION_ID, SdkState.sessionId);
        device.put(InfoKeys.OPERATOR, DeviceUtils.getOperator(context));
        device.put(InfoKeys.MODEL, DeviceUtils.getModel());
        device.put(InfoKeys.ANDROID_ID, getAndroidId());
        device.put(InfoKeys.SDK_VERSION, SdkConfig.sdkVersion);
        device.put(InfoKeys.IP_ADDRESS, DeviceUtils.getIpAddress(context));
        device.put(InfoKeys.CHANNEL, GameData.get(context).getChannel());
        // Same source as the APP_VERSION entry above, but read through the cached getter and
        // stored under a literal key.
        device.put("versionName", getVersionName());
        device.put(InfoKeys.DEVICE_ID, getDeviceId());
        device.put(InfoKeys.OAID, OaidHelper.getInstance().getOaid(context));
        device.put(InfoKeys.USER_AGENT, DeviceUtils.getUserAgent(context));
        device.put(InfoKeys.DEVICE_HASH, DeviceUtils.getDeviceIdHash(context, "MD5"));

        data.put(InfoKeys.USER, user);
        data.put(InfoKeys.DEVICE, device);

        // JSONObject turns the nested maps into nested objects when it builds the string.
        JSONObject jsonObject = new JSONObject(data);
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void hiddenContentView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.hide();
            }
        });
    }

    @JavascriptInterface
    public void logout() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LSCore.getInstance().logout(context);
            }
        });
    }

    /**
     * Expects a JSON string with mailto, subject and body fields. optString makes any missing
     * field an empty string, so {"subject":"Hi"} opens a chooser for a bare "mailto:" URI with
     * empty body text. Bad JSON or a failed activity start is caught and only logged.
     */
    @JavascriptInterface
    public void openMialWithString(String mail) {
        try {
            JSONObject obj = new JSONObject(mail);
            String mailto = "mailto:";
            Uri uri = Uri.parse(mailto + obj.optString("mailto"));
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, obj.optString("subject"));
            intent.putExtra(Intent.EXTRA_TEXT, obj.optString("body"));
            context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page's URI is opened with ACTION_VIEW; if parsing or starting the activity throws, a
     * toast is shown instead.
     */
    @JavascriptInterface
    public void openOutApWithString(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.toast(context, "跳转失败");
            e.printStackTrace();
        }
    }

    /**
     * Forwards a payment cancellation to the game's listener on the UI thread; does nothing if no
     * listener is registered.
     */
    @JavascriptInterface
    public void pcb() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (CoreData.getInstance().getListener() != null) {
                    CoreData.getInstance().getListener().payCancel();
                }
            }
        });
    }

    /**
     * Posted to the UI thread like the other view operations; a failed capture is only logged.
     */
    @JavascriptInterface
    public void saveContentViewAsImage() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ScreenshotUtil.saveViewImage(context, webView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unlike show and hide, this reaches the listener directly on the bridge thread, so an
     * implementation must not touch views without switching threads.
     */
    @JavascriptInterface
    public void setCancelable(int cancelable) {
        listener.setCancelable2(cancelable);
    }

    @JavascriptInterface
    public void showContentView() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.show();
            }
        });
    }

    /**
     * Implemented by the host of the content view. hide and show are called on the main thread
     * through mainHandler; setCancelable2 is called on whatever thread the bridge call arrives on.
     */
    public interface ContentViewListener {
        void hide();

        void show();

        void setCancelable2(int cancelable);
    }
}
