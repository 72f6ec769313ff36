/*
 * Shows a full-screen dialog containing a ProgressWebView for the URL given to setUrl, which must
 * be called before the dialog is created. While the window has focus, a background thread
 * invalidates the content view every 100 ms until it is interrupted on the next focus gain or in
 * onStop. SdkState.noticeShowing is set while the notice is up and cleared by the dismiss handler,
 * which back presses reach after a 100 ms delay. With an empty URL, the layout is shown without
 * wiring up the web view.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;

import com.fenterex.lib.views.weidgets.ProgressWebView;

public class NoticeDialog2 extends Dialog {
    private ProgressWebView webView;
    View contentView;
    Handler dismissHandler;
    private Thread redrawThread;
    private String noticeUrl;
    private CharSequence title;
    private Context context;

    public NoticeDialog2(Context context){
        super(context, ResourceUtil.getStyle(context, "LSDialog"));
        // Any message clears the showing flag and then dismisses, so scheduleDismiss only controls
        // the timing.
        this.dismissHandler = new Handler() {
            @Override
            public final void dispatchMessage(Message message) {
                super.dispatchMessage(message);
                SdkState.noticeShowing = false;
                NoticeDialog2.this.dismiss();
            }
        };
        this.context=context;
    }

    /**
     * When sleep is interrupted, the flag is set again, so the loop posts one more invalidate and
     * then exits at its next check; postInvalidate may be called off the UI thread.
     */
    final class RedrawTask implements Runnable {
        @Override
        public final void run() {
            SdkState.noticeShowing = true;
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                contentView.postInvalidate();
            }
        }
    }

    private void loadUrl(String url) {
        if (this.webView != null) {
            this.webView.setWebViewLoadUrl(url);
        }
    }

    private void scheduleDismiss() {
        dismissHandler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        scheduleDismiss();
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle bundle) {
        Window window = getWindow();
        // The window is made full width and height, without decor padding, before super.onCreate
        // builds the dialog.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        super.onCreate(bundle);
        this.contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourceUtil.getLayout(context, "ls_notice_tp_dialog"), null);
        // The web view is looked up and configured only when a URL was set, so its listeners and
        // the showing flag depend on setUrl.
        if (!TextUtils.isEmpty(this.noticeUrl)) {
            this.webView = (ProgressWebView) this.contentView.findViewById(ResourceUtil.getId(context,"ls_notice_webview"));
            this.webView.setDownloadListener(new DownloadListener() {
                @Override
                public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    System.out.println("LsTransDialog收到web下载请求，url：" + url);
                    // Downloads are handed to an ACTION_VIEW intent for the URL instead of being
                    // handled in the web view.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    NoticeDialog2.this.getContext().startActivity(intent);
                }
            });
            this.webView.setDialog(this);
            this.webView.setViewListener(new ProgressWebView.ViewListener() {
                @Override
                public final void onPayStart() {
                }

                @Override
                public final void onHomePage() {
                }

                @Override
                public final void onOtherPage() {
                }

                @Override
                public final void onTitleChanged(String str) {
                }

                @Override
                public final void onCloseRequest() {
                    NoticeDialog2.this.dismiss();
                }
            });
            loadUrl(noticeUrl);
            SdkState.noticeShowing = true;
        }
        setContentView(contentView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The previous loop is stopped first, so repeated focus gains keep only one redraw
            // thread running.
            if (redrawThread != null) {
                redrawThread.interrupt();
            }
            redrawThread = new Thread(new RedrawTask());
            redrawThread.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (redrawThread != null) {
            redrawThread.interrupt();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public final void setUrl(String url) {
        this.noticeUrl = url;
    }
}
