/*
 * Posts or updates one download-progress notification with a determinate bar out of 100, using the
 * application icon as both small and large icon. On Android O and later it first creates a
 * low-importance channel if none exists, then builds the notification on that channel. Older
 * versions build the same notification without a channel. Passing an intent makes a tap open that
 * activity and dismiss the notification.
 */
package com.jh.ads;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

public final class DownloadNotifier extends ContextWrapper {
    /**
     * Used as the notification ID. Because it is a fixed hash, every call replaces the same
     * notification instead of adding new ones.
     */
    public static final int channelIdHash = "channel_jh_ad_df".hashCode();
    private NotificationManager notificationManager;
    private int progress;

    public DownloadNotifier(Context base) {
        super(base);
    }

    /**
     * Fetches the system service on first use and caches it for later calls.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public final void showProgressNotification(String title, String content, int progressValue, Intent intent) {
        progress = progressValue;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "channel_jh_ad_df";
            // The channel is created only once; later calls find it and skip creation.
            if (getNotificationManager().getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, "下载进度通知", NotificationManager.IMPORTANCE_LOW);
                getNotificationManager().createNotificationChannel(channel);
            }
            // progressValue is measured against a max of 100, so 40 shows a bar 40% full; the
            // value is not clamped here.
            Notification.Builder builder = new Notification.Builder(this, channelId)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon))
                    .setProgress(100, progressValue, false)
                    .setNumber(1)
                    .setAutoCancel(intent != null);
            // Request code 0 with FLAG_UPDATE_CURRENT makes each call reuse one PendingIntent,
            // overwriting its extras with the newest intent.
            if (intent != null) {
                builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            getNotificationManager().notify(channelIdHash, builder.build());
        } else {
            // The pre-O path uses the channel-less builder and sets no badge number; the content
            // is otherwise the same.
            Notification.Builder builder = new Notification.Builder(this)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), getApplicationInfo().icon))
                    .setProgress(100, progressValue, false)
                    .setAutoCancel(intent != null);
            if (intent != null) {
                builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            getNotificationManager().notify(channelIdHash, builder.build());
        }
    }
}
