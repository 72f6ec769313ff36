package com.fenterex;

import android.content.Context;

/**
 * Installs the crash handler (once per process), which sends the saved crash reports to the SDK
 * server now and after each crash.
 */
public final class ErrorLogUploader {
    private static boolean installed;

    private ErrorLogUploader() {
    }

    public static synchronized void uploadErrors(final Context context) {
        if (installed) {
            return;
        }
        installed = true;
        CrashHandler.install(context, new CrashHandler.LogUploader() {
            @Override
            public void upload(String reports, CrashHandler.UploadCallback uploadCallback) {
                ApiClient.getInstance().post(context, UrlConfig.errorLogUrl, ApiClient.params("logs", reports), false,
                        new RemoteCheckCallback(this, uploadCallback));
            }
        });
    }
}
