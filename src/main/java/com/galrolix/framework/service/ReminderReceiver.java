/*
 * Posts a Notification carried as a parcelable extra of the received intent, under the id given in
 * the NOTIFICATION_ID extra.
 */
package com.galrolix.framework.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReminderReceiver extends BroadcastReceiver
{
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String NOTIFICATION = "notification";
    public static final int DEFAULT_ID = 7;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // The id is read as a long, defaulting to DEFAULT_ID, and narrowed to int for notify.
        long id = intent.getLongExtra(NOTIFICATION_ID, DEFAULT_ID);

        notificationManager.notify((int)id, notification);
    }
}
