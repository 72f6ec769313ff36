/*
 * Exposes methods to JavaScript in a WebView page so the page can copy text, show or hide its host
 * dialog, read user and device data as JSON, start a payment, report a cancelled payment and open
 * mail or other apps. Calls that touch the dialog listener or the SDK core are reposted to a
 * main-thread Handler, because JavaScript interface methods are invoked on a WebView background
 * thread. getInfo and the clipboard and intent calls run directly on the calling thread. The
 * Context is held weakly and fetched again on each use.
 */
package com.jh.ads;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.webkit.JavascriptInterface;

import com.jh.my.show.ad.IP;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.order.LSOrder;
import com.fenterex.lib.utils.Logger;
import com.fenterex.lib.views.weidgets.ProgressWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsBridge {

    /**
     * Bound to the main looper; every listener, pay and cancel call is posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    JsBridgeCallback listener;
    /** The view whose page calls the bridge; only a page of the SDK's server host gets getInfo's data. */
    ProgressWebView webView;
    /**
     * Weak so the bridge does not keep the Context alive; getContext returns null once it has been
     * collected.
     */
    private WeakReference<Context> contextRef;

    /**
     * Implemented by whoever owns the dialog; both methods are only ever called through the
     * main-thread handler.
     */
    public interface JsBridgeCallback {
        @MainThread void showDialog();
        @MainThread void hideDialog();
    }

    public JsBridge(Context _context, JsBridgeCallback listener) {
        contextRef = new WeakReference<>(_context);
        this.listener = listener;
    }

    @JavascriptInterface
    public void CopyStringWithString(String content) {
        Logger.d("js复制内容：" + content);
        Context context = getContext();
        // Null or empty text leaves the clipboard unchanged, and any failure, including a null
        // context, is swallowed.
        if (content != null && !"".equals(content)) {
            try {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, content);
                cm.setPrimaryClip(mClipData);
            } catch (Exception e) {

            }
        }
    }

    @JavascriptInterface
    public void closeContentView() {
        Logger.d("js关闭弹窗");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.hideDialog();
            }
        });
    }

    @JavascriptInterface
    public void contentNoticeView(final int state) {
        Logger.d("js显示/隐藏弹窗：" + state);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only 1 and 0 act; any other value, such as 2, is posted but leaves the dialog as
                // it is.
                if (state == 1) {
                    listener.showDialog();
                } else if (state == 0) {
                    listener.hideDialog();
                }
            }
        });
    }

    @JavascriptInterface
    @SuppressLint("MissingPermission")
    public String getInfo() {
        // A set webView that is not on an SDK page gets an empty JSON object; with no webView set
        // the data is built as usual.
        if (webView != null && !webView.isSdkPage()) {
            return "{}";
        }
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("token", GameCore.getToken(getContext()));
        userInfo.put("account", GameCore.getUserName(getContext()));
        userInfo.put("phone", DeviceUtils.getPhoneNumber(getContext()));
        Map<String, Object> sysInfo = new HashMap<>();
        getContext();
        sysInfo.put("mac", DeviceUtils.getMacAddress());
        sysInfo.put("imei", DeviceUtils.getDeviceId(getContext()));
        sysInfo.put("imei2", DeviceUtils.getImei2(getContext()));
        sysInfo.put("brand", Build.MANUFACTURER);
        sysInfo.put("mode", Build.MODEL);
        // Screen size is added only while a current Activity is still referenced; otherwise wpi
        // and hpi are absent.
        if (IP.currentActivity != null && IP.currentActivity.get() != null) {
            sysInfo.put("wpi", DeviceUtils.getScreenWidth(IP.currentActivity.get()));
            sysInfo.put("hpi", DeviceUtils.getScreenHeight(IP.currentActivity.get()));
        }
        sysInfo.put("os", "2");
        sysInfo.put("osver", Build.VERSION.RELEASE);
        sysInfo.put("pver", DeviceUtils.getAppVersionName(getContext()));
        sysInfo.put("dpgn", getContext().getPackageName());
        sysInfo.put("nwk", DeviceUtils.getNetworkType(getContext()));
        sysInfo.put("ssid", DeviceUtils.getWifiSsid(getContext()));
        sysInfo.put("bssid", DeviceUtils.getWifiMacAddress(getContext()));
        sysInfo.put("tzone", DeviceUtils.getTimeZone());
        sysInfo.put("gname", DeviceUtils.getAppName(getContext()));
        sysInfo.put("ip_lan", DeviceUtils.getIpAddress(getContext()));
        sysInfo.put("refer", GameCore.getRefer(getContext()));
        sysInfo.put("versionName", DeviceUtils.getAppVersionName(getContext()));
        sysInfo.put("dev", GameCore.getSDKDev(getContext()));
        sysInfo.put("oaid", DeviceUtils.getSharedPreferenceValue(getContext(), "link_prefs", "dev_oaid", ""));
        sysInfo.put("android_id", DeviceUtils.getAndroidId(getContext()));
        sysInfo.put("signature_md5", DeviceUtils.getAppSignatureHash(getContext(), "MD5"));

        Map<String, Object> data = new HashMap<>();
        data.put("userinfo", userInfo);
        data.put("sysinfo", sysInfo);

        // JSONObject turns the nested maps into nested objects, giving
        // {"userinfo":{...},"sysinfo":{...}}.
        JSONObject jsonInfo = new JSONObject(data);
        return jsonInfo.toString();
    }

    @JavascriptInterface
    public void hiddenContentView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.hideDialog();
            }
        });
    }

    @JavascriptInterface
    public void o(String data) {
        try {
            JSONObject object = new JSONObject(data);

            // Missing keys become "" or 0 through optString and optInt; the amount is read from
            // the key "money" into dmoney.
            final LSOrder order = new LSOrder();
            order.setDoid(object.optString("doid"));
            order.setDunit(object.optString("dunit"));
            order.setDradio(object.optInt("dradio"));
            order.setDmoney(object.optInt("money"));
            order.setDsid(object.optString("dsid"));
            order.setDsname(object.optString("dsname"));
            order.setDrid(object.optString("drid"));
            order.setDrname(object.optString("drname"));
            order.setDrLevel(object.optInt("drlevel"));
            order.setDext(object.optString("dext"));
            // Only the pay call is posted; malformed JSON throws before this, is printed, and no
            // payment starts.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LSCore.getInstance().pay(getContext(), order);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openMialWithString(String data) {
        Logger.d("js打开邮箱：" + data);
        try {
            JSONObject object = new JSONObject(data);
            // A missing mailto key yields a bare "mailto:" URI; the chooser makes the user pick a
            // mail app each time.
            Uri uri = Uri.parse("mailto:" + object.optString("mailto"));
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, object.optString("subject"));
            intent.putExtra(Intent.EXTRA_TEXT, object.optString("body"));
            getContext().startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openOutApWithString(String url) {
        try {
            // Whatever URL the page passes is opened with ACTION_VIEW; if no app handles it the
            // exception is caught and printed.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void pcb() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A missing payment listener means the cancel is silently dropped.
                if (CoreData.getInstance().getListener() != null) {
                    CoreData.getInstance().getListener().payCancel();
                }
            }
        });
    }

    @JavascriptInterface
    public void showContentView() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.showDialog();
            }
        });
    }

    /**
     * Returns null after the Context has been collected.
     */
    final Context getContext() {
        return contextRef.get();
    }
}
