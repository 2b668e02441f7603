/*
 * Each start turns the "content" extra into a notification, then stops the service for that start
 * id; binding is not supported.
 */
package cn.zalnotix.shiji.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import cn.zalnotix.shiji.R;

/**
 * Shows the content of a push message (extra "content") as a notification.
 */
public class PushService extends Service {

    private static final String CHANNEL = "push";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled like a missing extra, and nothing is shown.
        String content = intent == null ? null : intent.getStringExtra("content");
        if (content != null) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android O on; creating a channel with an existing id
                // leaves it unchanged, so repeating the call per message does no harm.
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(content)
                    .setAutoCancel(true);
            // Uses startId as the notification id, so each start gets its own entry instead of
            // replacing the last one.
            manager.notify(startId, builder.build());
        }
        // Runs even when nothing was shown. stopSelf(startId) stops the service only if no newer
        // start has arrived, so overlapping messages are all handled.
        stopSelf(startId);
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
