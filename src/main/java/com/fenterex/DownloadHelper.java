/*
 * Groups small UI helpers: a main-thread Handler that dismisses a shared progress dialog on
 * message 0, two launchers that show a URL either in a new activity or in a non-cancelable dialog,
 * and a listener contract for download progress. Both launchers do nothing for a null or empty
 * URL.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.fenterex.lib.views.activitys.NoticeActivity;

import java.io.File;

public final class DownloadHelper {
    private static ProgressDialog loadingDialog;
    @SuppressLint("HandlerLeak")
    static Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };

    static ProgressDialog getProgressDialog() {
        return loadingDialog;
    }

    public static void showNotice(Context activity, String url){
        if (url==null||"".equals(url)){
            return;
        }
        Intent intent = new Intent(activity, NoticeActivity.class);
        // The URL is passed under the extra key url_web_pay, so the receiving activity has to read
        // that same key.
        intent.putExtra("url_web_pay", url);
        activity.startActivity(intent);
    }

    public static void showLoadingDialog(Context activity, String url) {
        if (url==null||"".equals(url)){
            return;
        }
        NoticeDialog2 dialog = new NoticeDialog2(activity);
        dialog.setCancelable(false);
        dialog.setUrl(url);
        dialog.show();
    }

    public interface DownloadListener {
        void onStart();

        void onProgress(int progress, long total);

        void onProgressBytes(long current, long total);

        void onComplete(File file);

        void onError(Exception e);
    }
}
