/*
 * Runs as a started foreground service. Each start command makes sure a low-importance
 * notification channel exists, posts an ongoing notification on it and moves the service to the
 * foreground. Binding is not offered.
 */
package com.velmetia.kydys.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velmetia.kydys.R;

/**
 * Keeps the app in the foreground (location updates go on) while it runs, with an ongoing
 * notification.
 */
public class ForegroundService extends Service {
    private static final String CHANNEL_ID = "foreground";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        // Creating a channel that already exists changes nothing but its name, so this call on
        // every start is harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.foreground_channel), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.foreground_text))
                .setOngoing(true)
                .build();
        startForeground(1, notification);
        // Asks the system to recreate the service after killing it; onStartCommand then runs again
        // with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
