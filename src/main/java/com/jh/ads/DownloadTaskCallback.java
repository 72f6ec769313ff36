/*
 * Turns one DownloadTask's downloader events into feedback: a file-name toast at start, progress
 * through the task's notifier, and at completion an install intent that is both attached to the
 * final notification and started at once.
 */
package com.jh.ads;

import android.content.Intent;
import android.text.TextUtils;

import com.fenterex.UpdateUtils;
import com.fenterex.lib.utils.ToastUtil;

import java.io.File;

final class DownloadTaskCallback implements FileDownloader.DownloadCallback {
    final DownloadTask task;

    DownloadTaskCallback(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart() {
        // The toast is skipped when the task has no file name or its context is gone.
        if ((!TextUtils.isEmpty(this.task.fileName)) && (this.task.getContext() != null)) {
            ToastUtil.mctoast(this.task.getContext(), this.task.fileName, 0L);
        }
    }

    @Override
    public void onProgress(int percent) {
        this.task.notifier.showProgressNotification(this.task.taskTitle, String.format("下载进度：%s", percent + "%"), percent, null);
    }

    @Override
    public void onComplete(File file) {
        Intent installIntent = UpdateUtils.createInstallIntent(this.task.getContext().getApplicationContext(), file);
        this.task.notifier.showProgressNotification(this.task.taskTitle, "下载完毕，点击安装", 100, installIntent);
        this.task.getContext().getApplicationContext().startActivity(installIntent);
    }

    @Override
    public void onError(Exception e) {
        // An error message of exactly "be downloading" marks a download already running, so only a
        // toast is shown and the progress notification is left as it was.
        if ("be downloading".equals(e.getMessage())) {
            ToastUtil.mctoast(this.task.getContext(), "正在下载" + this.task.downloader.appName + "，请稍后再试", 0L);
        } else {
            this.task.notifier.showProgressNotification(this.task.taskTitle, "下载失败", 0, null);
        }
    }

    @Override
    public void onCancel() {
        this.task.notifier.showProgressNotification(this.task.taskTitle, "停止下载", 0, null);
    }
}
