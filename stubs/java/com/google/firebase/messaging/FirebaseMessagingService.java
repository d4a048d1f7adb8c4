/*
 * Stand-in for Firebase Cloud Messaging's messaging service (not served): the service the SDK
 * declares in the app's manifest, to which Play services hands each push that arrives (action
 * com.google.firebase.MESSAGING_EVENT, the message's data as extras, its notification part as
 * "gcm.notification.*" with "gcm.n.e" set). This app has no service of its own, so the SDK's
 * handling is what runs: a message with a notification part is shown as a notification whose tap
 * starts the app's launcher activity with the message's data as extras; a message of data alone
 * has no handler here and is dropped. Unlike the SDK, it shows the notification while the app is
 * in front too.
 */
package com.google.firebase.messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

public class FirebaseMessagingService extends Service {
    private static final String CHANNEL = "fcm_fallback_notification_channel";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle message = intent == null ? null : intent.getExtras();
        if (message != null && "1".equals(message.getString("gcm.n.e"))) {
            show(message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void show(Bundle message) {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) {
            return;
        }
        Bundle data = new Bundle(message);
        for (String key : message.keySet()) {
            if (key.startsWith("gcm.") || key.startsWith("google.")) {
                data.remove(key);
            }
        }
        launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtras(data);
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent tap = PendingIntent.getActivity(this, requestCode, launch,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Miscellaneous",
                NotificationManager.IMPORTANCE_DEFAULT));
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.sym_def_app_icon;
        CharSequence title = message.getString("gcm.notification.title");
        Notification notification = new Notification.Builder(this, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(title != null ? title : getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(message.getString("gcm.notification.body"))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        manager.notify("FCM-Notification:" + requestCode, 0, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
