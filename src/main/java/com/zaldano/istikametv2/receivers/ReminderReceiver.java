/*
 * On each broadcast, makes sure the reminder channel exists on Android 8.0 and later. Then it
 * posts a high-importance, auto-cancelling notification titled with the intent's "showName" extra,
 * which opens SplashScreenActivity when tapped.
 */
package com.zaldano.istikametv2.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.zaldano.istikametv2.R;
import com.zaldano.istikametv2.activities.SplashScreenActivity;

/**
 * Receives the weekly alarm that HomeActivity.setAlarm sets for a show and tells, in a
 * notification that opens the app, that the show is starting.
 */
public class ReminderReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "show_reminders";
    /**
     * One fixed id, so a new reminder replaces one still showing instead of stacking beside it.
     */
    private static final int NOTIFICATION_ID = 102;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel keeps the importance it was first given, so running
            // this on every broadcast changes nothing after the first time.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every reminder reuses the same
        // PendingIntent.
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, SplashScreenActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_orange_play_btn)
                .setContentTitle(intent.getStringExtra("showName"))
                .setContentText(context.getString(R.string.reminder_show_starting))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }
}
