/*
 * Builds asynchronous HTTP requests as UrlRequestTask instances, passing each the encryption and
 * toast flags plus an optional shared ProgressDialog. The dialog exists only when showDialog is
 * true, and it is handed to every task this builder starts.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;

import com.fenterex.lib.http.Callback;

public final class RequestBuilder<T> {
    private Context appContext;
    private Dialog loadingDialog;
    private boolean started = false;
    private boolean encrypted = true;
    private RequestBuilder(Context context, boolean showDialog) {
        appContext = context.getApplicationContext();
        // The loading dialog cannot be cancelled by the user, so the request task is left to close
        // it.
        if (showDialog && context != null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setCancelable(false);
        }
    }
    public RequestBuilder(Context context, boolean showDialog, byte b) {
        this(context, showDialog);
    }
    private void request(String method, String url, String params, Callback callback, boolean showToast) {
        UrlRequestTask requestTask = new UrlRequestTask(method, url, params, callback, loadingDialog);
        requestTask.setEncrypted(encrypted);
        requestTask.setShowToast(showToast);
        requestTask.asyncExecute();
    }
    public final void send(String url, String params, Callback callback, boolean showToast) {
        // Sends with HttpMethod.DEFAULT, using the builder's encrypted flag and shared dialog.
        request(HttpMethod.DEFAULT, url, params, callback, showToast);
    }
}
