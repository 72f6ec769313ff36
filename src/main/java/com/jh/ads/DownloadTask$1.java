package com.jh.ads;

import android.content.Intent;
import android.text.TextUtils;

import com.fenterex.UpdateUtils;
import com.fenterex.lib.utils.ToastUtil;

import java.io.File;

/**
 * Reports download state as a toast at the start and through the progress notification afterwards.
 */
final class DownloadTask$1 implements FileDownloader.DownloadCallback {
    final DownloadTask this$0;

    DownloadTask$1(DownloadTask paramDownloadTask) {
        this.this$0 = paramDownloadTask;
    }

    @Override
    public void onStart() {
        if ((!TextUtils.isEmpty(this.this$0.fileName)) && (this.this$0.getContext() != null)) {
            ToastUtil.mctoast(this.this$0.getContext(), this.this$0.fileName, 0L);
        }
    }

    @Override
    public void onProgress(int paramInt) {
        // A progress of 42 shows as "下载进度：42%".
        this.this$0.notifier.showProgressNotification(this.this$0.taskTitle, String.format("下载进度：%s", paramInt + "%"), paramInt, null);
    }

    @Override
    public void onComplete(File paramFile) {
        // The notification tap and the immediate launch use the same install intent. The context
        // must still be alive here.
        Intent localIntent = UpdateUtils.createInstallIntent(this.this$0.getContext().getApplicationContext(), paramFile);
        this.this$0.notifier.showProgressNotification(this.this$0.taskTitle, "下载完毕，点击安装", 100, localIntent);
        this.this$0.getContext().getApplicationContext().startActivity(localIntent);
    }

    @Override
    public void onError(Exception paramException) {
        // This exact message means the same file is already downloading. Only a toast is shown
        // then, and the notification is left as it was.
        if ("be downloading".equals(paramException.getMessage())) {
            ToastUtil.mctoast(this.this$0.getContext(), "正在下载" + this.this$0.downloader.md5 + "，请稍后再试", 0L);
        } else {
            this.this$0.notifier.showProgressNotification(this.this$0.taskTitle, "下载失败", 0, null);
        }
    }

    @Override
    public void onCancel() {
        // Progress is set to 0 on cancel, the same as on failure.
        this.this$0.notifier.showProgressNotification(this.this$0.taskTitle, "停止下载", 0, null);
    }
}
