/*
 * A full-screen notice dialog that hosts a ProgressWebView and loads a given URL into it. The page
 * can drive the dialog through a JavaScript object named "mengyou": it can hide or show the
 * dialog, change whether it is cancelable, and show or hide the FloatWelfareManager icon. create()
 * builds the dialog's view up front, so the page starts loading before the first real show. Back
 * steps through the page history, and every show replays a scale-in animation.
 */
package com.fenterex;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.fenterex.lib.views.weidgets.ProgressWebView;

public final class NoticeDialog4 extends Dialog {
    private View contentView;
    private ProgressWebView webView;
    private String url;

    private NoticeDialog4(Context context) {
        // The theme is looked up by resource name at runtime, not through a generated R constant.
        super(context, ResourceUtil.getStyleId(context, "LSNoTitleActivityDialog"));
    }

    @Nullable
    public static NoticeDialog4 create(Context context, String url) {
        // A null context yields a null dialog, which is why the result is @Nullable.
        if (context == null) {
            return null;
        }

        final NoticeDialog4 dialog = new NoticeDialog4(context);
        dialog.setCancelable(true);
        dialog.setUrl(url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Dialog.create() runs onCreate without showing anything, so initView inflates the
            // layout and starts the page load here.
            dialog.create();
            Window window = dialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        } else {
            Window window = dialog.getWindow();
            if (window != null) {
                // Zero size keeps the warm-up show below from being visible on screen.
                window.setLayout(0, 0);
            }

            // Dialog.create() needs API 21, so show once with zero size and dismiss on the next frame
            dialog.show();

            // contentView exists at this point because show() ran onCreate. The posted dismiss
            // runs after the current frame has been handled.
            dialog.getContentView().post(new Runnable() {
                @Override
                public final void run() {
                    dialog.dismiss();
                }
            });
            // Restores full-screen size for later shows.
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

        return dialog;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private View getContentView() {
        return contentView;
    }

    /**
     * The cast is unchecked, so T comes from the caller's target type. A view of the wrong class
     * fails with ClassCastException at the assignment.
     */
    private <T extends View> T findViewByName(String name) {
        return (T) contentView.findViewById(ResourceUtil.getViewId(getContext(), name));
    }

    private void initView() {
        // The layout is inflated with no parent, so setContentView in onCreate is what attaches it
        // to the dialog window.
        contentView = LayoutInflater.from(getContext()).inflate(
            ResourceUtil.getLayoutId(getContext(), "ls_notice_tp_dialog"), null, false);

        setCanceledOnTouchOutside(false);

        // With a null or empty URL, webView stays null, and loadWebView and onBackPressed then
        // skip the page.
        if (!TextUtils.isEmpty(url)) {
            webView = findViewByName("ls_notice_webview");
            //WebView 默认加载缓存数据
            WebSettings webSettings = webView.getSettings();
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Of the listener callbacks, only a close request from the page acts; it dismisses the
            // dialog.
            webView.setViewListener(new ProgressWebView.ViewListener() {
                @Override
                public void onPayStart() {

                }

                @Override
                public void onHomePage() {

                }

                @Override
                public void onTitleChanged(String title) {

                }

                @Override
                public void onOtherPage() {

                }

                @Override
                public void onCloseRequest() {
                    dismiss();
                }
            });

            loadWebView(url);
        }
    }

    private void playShowAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes scale together from 0.1 through 0.5 to full size over 700 ms, so the content
        // grows evenly.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(contentView, "scaleX", 0.1f, 0.5f, 1f).setDuration(700),
                ObjectAnimator.ofFloat(contentView, "scaleY", 0.1f, 0.5f, 1f).setDuration(700)
        );
        animatorSet.start();
    }

    @SuppressLint("AddJavascriptInterface")
    private void loadWebView(String url) {
        if (webView != null) {
            // The bridge is registered before the URL is loaded, because WebView exposes an added
            // interface only to pages loaded after the call.
            webView.addJavascriptInterface(
                new WebViewBridge(webView, new WebViewBridge.ContentViewListener() {
                    @Override
                    public final void hide() {
                        NoticeDialog4.this.dismiss();
                    }

                    @Override
                    public final void show() {
                        NoticeDialog4.this.show();
                    }

                    @Override
                    public final void setCancelable2(int cancelable) {
                        // A value of 1 makes the dialog non-cancelable, and any other value makes
                        // it cancelable. For example, 0 gives setCancelable(true).
                        NoticeDialog4.this.setCancelable(cancelable != 1);
                    }
                }) {

                    @JavascriptInterface
                    public final void redPointImageIsIcon(int isShow) {
                      // Values other than 1 or 0 leave the floating icon unchanged.
                      if (isShow == 1) {
                        //显示
                        FloatWelfareManager.getInstance().show();
                      } else if (isShow == 0) {
                        //隐藏
                        FloatWelfareManager.getInstance().hide();
                      }

                    }
                }, "mengyou"
            );

            webView.loadUrlDelayed(url, 50, false);
        }
    }

    public final void release() {
        // This expects webView to exist, which holds only after onCreate has run with a non-empty
        // URL. The interface is removed before the view is destroyed.
        webView.removeJavascriptInterface("mengyou");
        webView.destroy();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come before setContentView because it is what assigns contentView.
        initView();
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }


    /**
     * While the page has history, Back only steps the page back; otherwise super closes a
     * cancelable dialog.
     */
    @Override
    public final void onBackPressed() {
        //回退上一步的网页或关闭本Dialog
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void show() {
        super.show();
        // The animation starts after super.show() so that the content is attached. It replays on
        // every show, including the zero-size warm-up below API 21.
        playShowAnimation();
    }

    /**
     * Every dismiss resets FloatWelfareManager, including the warm-up dismiss below API 21.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        FloatWelfareManager.getInstance().reset();
    }
}
