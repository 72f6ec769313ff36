/*
 * A WebView that draws a thin progress bar over its content, drives loading, errors and closing
 * through a main-thread Handler keyed by message codes, and exposes a JavaScript bridge named
 * SdkWeb. Callers set the url through loadUrlDelayed or setWebViewLoadUrl, which post message 0. A
 * main-frame error posts -1, which shows a bundled error page; tapping that page posts 0 again to
 * retry. At each page start the WebViewClient sets sdkPage by comparing the page host with
 * UrlConfig.serverHost, and the bridge methods that read the token or device id, or write account
 * data, check that flag first. Page, title and close events go to an optional ViewListener, and
 * setActivity and setDialog supply what closeDialogAndActivity ends.
 */
package com.fenterex.lib.views.weidgets;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.UrlConfig;
import com.fenterex.AppInfo;
import com.fenterex.DownloadHelper;
import com.fenterex.ResourceUtil;
import com.fenterex.AccountPrefs;
import com.fenterex.LoginManager2;
import com.fenterex.SdkState;
import com.fenterex.DeviceHelper;
import com.fenterex.NetworkUtils;
import com.fenterex.WebViewBridge;

import org.json.JSONObject;

public class ProgressWebView extends WebView {
    private ViewListener viewListener;
    private Context context;
    private ProgressBar progressBar;
    private Activity activity;
    /**
     * When set, the next history update clears the back stack and resets the flag, so the page
     * just visited becomes the only entry.
     */
    private boolean needClearHistory = false;
    /**
     * Set once an alipays resource is handed to an external app. While it is true, main-frame
     * errors do not replace the page with the error page; loadUrlDelayed resets it.
     */
    private boolean interceptedJump = false;
    // 当前页面是否来自 SDK 自己的服务器，只有这样的页面才能通过桥读取或改写账号和设备信息
    private volatile boolean sdkPage = true;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The drawable is looked up by its name through ResourceUtil rather than by a compiled
        // resource id.
        Drawable drawable = context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "ls_update_progressbar"));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(drawable);
        // Full width, 3dp high, at x=0 and y=1dp. onScrollChanged later overwrites x and y with
        // the scroll offsets.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT,
                DeviceHelper.dpToPx(context, 3.0F), 0, DeviceHelper.dpToPx(context, 1.0F)));
        addView(progressBar);
        setWebViewClient(new ProgressWebViewClient());
        setWebChromeClient(new ProgressChromeClient());
        setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = getSettings();
        settings.setSupportZoom(false); // 不支持缩放
        settings.setAllowContentAccess(true); // 支持WebView对ContentProvider的文件访问
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        setDownloadListener(new DownloadHandler());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(true);
        }

        setFadingEdgeLength(0);
        //添加 js和 android 本地方法的接口
        addJavascriptInterface(new JsBridge(getContext()), "SdkWeb");
    }

    /**
     * Every call site null-checks the listener, so it is optional. onCloseRequest comes from
     * handler message 3 and from the hide callback of the mengyou bridge; onPayStart fires only
     * when an alipays resource is intercepted.
     */
    public interface ViewListener {
        /**
         * 打开首页
         */
        void onHomePage();

        /**
         * 打开自定义页面
         */
        void onOtherPage();

        /**
         * 关闭窗口
         */
        void onCloseRequest();

        /**
         * 支付开始
         */
        void onPayStart();

        /**
         * WebView 加载的 document 的title 改变时调用.
         *
         * @param title The new title that the WebView loaded in.
         */
        void onTitleChanged(String title);
    }

    /**
     * 关闭时一并关闭的对话框
     */
    private Dialog dialog;
    //要加载的网址
    public String url;

    //提示网络错误页面
    public final String errorPageUrl = "file:///android_asset/link_net/networkError.html";
    /**
     * Holds the payment scheme last opened by shouldOverrideUrlLoading; paycallback logs it with a
     * successful purchase. It stays empty until such a link is followed.
     */
    private String payChannel = "";
    /**
     * Bound to the main looper so that bridge calls, which arrive off the UI thread, can post work
     * that touches the view. Codes: -1 shows the error page, 0 loads url, 2 shows a loading dialog
     * for message.obj, 3 asks the listener to close, and 4 closes the dialog and activity.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case -1:
                    setOnTouchListener(null);
                    // After an external payment jump the error page is not shown, so the current
                    // page stays on screen.
                    if (!interceptedJump) {
                        showNetworkError(ProgressWebView.this);
                    }
                    break;
                case 0:
                    // Removes the tap-to-retry listener that the error page installed, so ordinary
                    // taps on the reloaded page do not trigger reloads.
                    setOnTouchListener(null);
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(context, "主人，网址是空的，即将为您关闭..", Toast.LENGTH_SHORT).show();
                        closeDialogAndActivity(dialog);
                    }
                    // Connectivity is checked again on every load or retry; without a connection
                    // the error page comes back instead.
                    if (NetworkUtils.isNetworkAvailable(context))
                        loadUrl(url);
                    else {
                        showNetworkError(ProgressWebView.this);
                    }
                    break;
                case 2:
                    // obj is the url string sent by showWebDialog.
                    DownloadHelper.showLoadingDialog(context, (String) message.obj);
                    break;
                case 3:
                    if (viewListener != null) {
                        viewListener.onCloseRequest();
                    }
                    break;
                case 4:
                    closeDialogAndActivity(dialog);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 提示网络错误，点击后重新加载
     *
     * @param webView
     */
    private void showNetworkError(final WebView webView) {
        // Each touch-down on the error page schedules message 0 for 200 ms later, which reloads
        // url. The event is still passed to onTouchEvent, so normal touch handling continues.
        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    handler.sendEmptyMessageDelayed(0, 200);
                return onTouchEvent(event);
            }
        });
        webView.loadUrl(errorPageUrl);
    }

    /**
     * 通过系统 VIEW Intent 打开链接
     *
     * @param url
     */
    private void openExternalUrl(String url) {
        // startActivity throws ActivityNotFoundException when no app handles the scheme. Both
        // payment callers catch this and show a toast.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    @Override
    public void destroy() {
        // Unregisters SdkWeb and drops pending handler messages before the superclass destroys the
        // view, so a delayed load or close posted earlier cannot reach it.
        stopLoading();
        removeJavascriptInterface("SdkWeb");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.destroy();
    }




    /**
     * 重写滚动事件，进度条随页面滚动
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // AbsoluteLayout children scroll with the content, so moving the bar by the scroll offsets
        // keeps it at the top of the visible area. The cast relies on the params set in the
        // constructor.
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }


    public final class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden. Any lower value shows it again, so a new load after a
            // finished one makes it visible.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (viewListener != null) {
                viewListener.onTitleChanged(title);
            }
            super.onReceivedTitle(view, title);
        }
    }

    final class ProgressWebViewClient extends WebViewClient {
        /**
         * weixin / alipays 链接交给外部应用打开，其余链接按默认方式处理
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin") || url.startsWith("alipays")) {
                if (url.startsWith("weixin")) {
                    payChannel = "weixin";
                } else if (url.startsWith("alipays")) {
                    payChannel = "zhifubao";
                } else {
                    payChannel = "qianbao";
                }
                //跳转到外部应用去进行支付
                try {
                    openExternalUrl(url);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), "跳转失败", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            sdkPage = UrlConfig.serverHost != null && UrlConfig.serverHost.equals(Uri.parse(url).getAuthority());
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // With no back history, the loaded page counts as the home page. Otherwise it is home
            // only when its url contains one of the four configured page urls.
            if (!canGoBack()) {
                if (viewListener != null) {
                    viewListener.onHomePage();
                }
            } else if (viewListener != null && (url.contains(UrlConfig.userPageUrl) || url.contains(UrlConfig.homePageUrl) || url.contains(UrlConfig.indexPageUrl) || url.contains(UrlConfig.siteUrl))) {
                viewListener.onHomePage();
            } else if (viewListener != null) {
                viewListener.onOtherPage();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From M on, the superclass call in the request-based overload forwards main-frame
            // errors to this method. The version check keeps a single error from posting -1 twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                handler.sendEmptyMessageDelayed(-1, 200);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Subresource failures are ignored. Only a main-frame failure swaps in the error page,
            // 200 ms later.
            if (request.isForMainFrame())
                handler.sendEmptyMessageDelayed(-1, 200);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // Catches alipays urls that arrive as resource loads rather than navigations.
            // interceptedJump is set before the jump, so a main-frame error caused by the jump
            // does not show the error page.
            if (url.startsWith("alipays")) {
                interceptedJump = true;
                if (viewListener != null)
                    viewListener.onPayStart();
                try {
                    openExternalUrl(url);
                } catch (Exception e) {
                    Toast.makeText(view.getContext(), "跳转失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                super.onLoadResource(view, url);
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Clearing runs after the superclass has recorded the new entry, so only the
            // just-visited page remains. It happens once per setNeedClearHistory(true).
            if (needClearHistory) {
                needClearHistory = false;
                clearHistory();
            }
        }

    }

    /**
     * Bridge methods run on a WebView background thread. Anything that touches the view or closes
     * windows is posted through handler rather than done directly.
     */
    public final class JsBridge {
        private Context context = null;
        /**
         * The three caches fill lazily on first request. An empty result counts as missing under
         * TextUtils.isEmpty and is fetched again next time.
         */
        private String versionCache;
        private String deviceIdCache;
        private String gameNameCache;

        public JsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public final void updateInfo(String json) {
            // Ignored unless the current page came from the SDK server.
            if (!sdkPage) {
                return;
            }
            try {
                String uid = "";
                String account = AccountPrefs.getLoginAccount(context);
                JSONObject object = new JSONObject(json);
                String type;
                if (!object.isNull("type")) {
                    type = object.getString("type");
                } else {
                    type = "";
                }

                String pwd;
                if (!object.isNull("pwd")) {
                    pwd = object.getString("pwd");
                } else {
                    pwd = "";
                }

                if (!object.isNull("uid")) {
                    uid = object.getString("uid");
                    if (!uid.equals("")) {
                        String phone;
                        if (!object.isNull("phone")) {
                            phone = object.getString("phone");
                        } else {
                            phone = "";
                        }

                        LoginManager2.saveUser(context, uid, uid, pwd, phone);
                        account = uid;
                    }
                }

                if (!object.isNull("phone")) {
                    account = object.getString("phone");
                    String phone = object.getString("phone");
                    if (!account.equals("")) {
                        LoginManager2.saveUser(context, uid, account, pwd, phone);
                    }
                }

                AccountPrefs.setPassword(context, pwd);
                // Only type forgetpwd also sets the stored account and SdkState.refillLogin;
                // changepwd and every other type just store the password.
                if (!type.equals("changepwd")) {
                    if (type.equals("forgetpwd")) {
                        AccountPrefs.setAccount(context, account);
                        SdkState.refillLogin = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public final String gettoken() {
            // Pages from other hosts get an empty string instead of the token.
            return sdkPage ? AccountPrefs.getToken(context) : "";
        }

        @JavascriptInterface
        public final void closecurrnetwindow(String json) {
            try {

                JSONObject object = new JSONObject(json);
                String type = object.getString("type");
                if (type.equals("1")) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public final String getgamename() {
            // Unlike gettoken and getdev, this and getversion answer without the sdkPage check.
            return getGameName();
        }

        @JavascriptInterface
        public final String getversion() {
            return getVersionName();
        }

        @JavascriptInterface
        public final String getdev() {
            return sdkPage ? getDeviceId() : "";
        }

        @JavascriptInterface
        public final void showWebDialog(String json) {
            try {
                // Only the url field is read. The loading dialog is shown on the main thread
                // through message 2.
                String dialogUrl = (new JSONObject(json)).getString("url");
                handler.sendMessage(handler.obtainMessage(2, dialogUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public final void paycallback(String json) {
            try {
                JSONObject object = new JSONObject(json);
                // code defaults to -1 when absent, and only 0 logs a purchase with the recorded
                // payChannel. Message 3 is posted after the listener is told, whatever the code.
                int code = object.optInt("code", -1);
                String msg = object.optString("msg", "");
                CoreData.getInstance().getListener().paySuccess(code, msg);
                if (code == 0) {
                    ActionLogImp.logPurchase(ProgressWebView.this.getContext(), payChannel);
                }

                handler.sendEmptyMessage(3);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private String getGameName() {
                if (TextUtils.isEmpty(gameNameCache)) {
                    gameNameCache = AppInfo.getGameName(context);
                }
            return gameNameCache;
            }
            private String getDeviceId() {
                if (TextUtils.isEmpty(deviceIdCache)) {
                    deviceIdCache = AppInfo.getDeviceId(context);
                }
            return deviceIdCache;
            }

        private String getVersionName() {
                if (TextUtils.isEmpty(versionCache)) {
                    versionCache = AppInfo.getVersionName(context);
                }
            return versionCache;
            }

        @JavascriptInterface
        public final String getrefer() {
                // Unlike the other getters, this value is read fresh on every call.
                return SdkState.getRefer(context);
            }
    }

    /**
     * Reflects the host check made at the most recent page start.
     */
    public boolean isSdkPage() {
        return sdkPage;
    }

    /**
     * The activity that closeDialogAndActivity finishes; while it is unset, only the dialog is
     * dismissed.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }



    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public final void closeDialogAndActivity(Dialog dialog) {
        // Reset whether or not a dialog or activity is present.
        SdkState.noticeShowing = false;
        if (dialog != null) {
            dialog.dismiss();
        }
        if (activity != null) {
            activity.finish();
        }
    }

    public final void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @param url   加载的地址
     * @param delay 延时时间（毫秒）
     */
    public final void loadUrlDelayed(String url, int delay, boolean addBridge) {
        // Stores the url for retries and clears the payment-jump flag so errors show the error
        // page again. It then schedules message 0 after delay ms.
        this.url = url;
        interceptedJump = false;
        if (addBridge) {
            // With addBridge, a second interface named mengyou is added. Its hide forwards to
            // onCloseRequest, and its other callbacks do nothing.
            WebViewBridge webViewJavascriptBridge = new WebViewBridge(this, new WebViewBridge.ContentViewListener() {
                @Override
                public void setCancelable2(int value) {

                }

                @Override
                public void show() {

                }

                @Override
                public void hide() {
                    if (viewListener != null) {
                        viewListener.onCloseRequest();
                    }
                }
            });
            addJavascriptInterface(webViewJavascriptBridge, "mengyou");
        }
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * @param url 加载的地址
     */
    public void setWebViewLoadUrl(String url) {
        // Uses a 200 ms delay and adds the mengyou bridge.
        loadUrlDelayed(url, 200, true);
    }


    private class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            // The WebView does not save the file. The url alone is handed to whatever app answers
            // a VIEW intent for it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(intent);
        }

    }

}
