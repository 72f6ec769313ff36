/*
 * Shows a download-progress notification that is rebuilt on each call to showProgressNotification.
 * On Android O and later it first makes sure a low-importance channel exists and builds through
 * the channel-aware builder; earlier versions use the plain builder. Both builders show a progress
 * bar out of 100 with the app icon and attach a tap action only when an intent is given. Every
 * call posts with notification id 2, so each call replaces the one shown before.
 */
package com.fenterex;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

public final class NotificationHelper extends ContextWrapper {
    private NotificationManager notificationManager;
    private int notifyId;

    public NotificationHelper(Context base) {
        super(base);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel() {
        // Low importance keeps the repeated progress updates silent; the channel id must match the
        // one passed to the builder and the lookup in showProgressNotification.
        NotificationChannel notificationChannel = new NotificationChannel("channel_ls_update", "更新包下载进度", NotificationManager.IMPORTANCE_LOW);
        this.getNotificationManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Fetched lazily on first use and then reused for channel creation, lookups and posting.
     */
    private NotificationManager getNotificationManager() {
        if (this.notificationManager == null) {
            this.notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        }

        return this.notificationManager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private Notification.Builder buildOreoNotification(String title, String content, int progress, Intent intent) {
        // The maximum is fixed at 100, so a progress of 45 draws a bar 45% full; tapping dismisses
        // the notification only when an intent was supplied.
        Notification.Builder builder = new Notification.Builder(this, "channel_ls_update")
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(getApplicationInfo().icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon))
                .setProgress(100, progress, false)
                .setNumber(1)
                .setAutoCancel(intent != null);
        if (intent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means a later call with a matching intent
            // reuses the same PendingIntent and replaces its extras.
            PendingIntent actionIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(actionIntent);
        }

        return builder;
    }

    private Notification.Builder buildNotification(String title, String content, int progress, Intent intent) {
        // The pre-O path takes no channel and, unlike the O path, sets no badge number.
        Notification.Builder builder = new Notification.Builder(this).setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(getApplicationInfo().icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon))
                .setProgress(100, progress, false)
                .setAutoCancel(intent != null);
        if (intent != null) {
            PendingIntent actionIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(actionIntent);
        }

        return builder;
    }

    public final void showProgressNotification(String title, String content, int progress, Intent intent) {
        notifyId = progress;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created before posting, since on O and later a notification sent to a
            // channel that does not exist is not shown.
            if (getNotificationManager().getNotificationChannel("channel_ls_update") == null) {
                createChannel();
            }

            Notification notification = buildOreoNotification(title, content, progress, intent).build();
            getNotificationManager().notify(2, notification);
        } else {
            Notification notification = buildNotification(title, content, progress, intent).build();
            getNotificationManager().notify(2, notification);
        }
    }
}
