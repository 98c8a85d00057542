/*
 * Receives the alarms set by NotifyManager.sendNotify. An alarm whose tickerText is "install" and
 * whose title is "apk" is an install request, with message holding the APK path. Any other alarm
 * is shown as a notification whose tap starts MyIntentService. In both cases the saved record for
 * the id is removed, because the alarm has fired.
 */
package com.gartebex.ext.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public class NotifyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("debug", "NotifyBroadcastReceiver.onReceive start");

        Bundle bundle = intent.getExtras();

        // The extras are the four values NotifyManager.getPendingIntent put in; a missing id reads
        // as 0.
        int id = bundle.getInt("id");
        String tickerText = bundle.getString("tickerText");
        String title = bundle.getString("title");
        String message = bundle.getString("message");
        if (title != null && tickerText != null && tickerText.equals("install") && title.equals("apk")) {
            // The record is dropped before the file check, so a missing file still clears it and
            // then nothing is installed.
            NotifyManager.removeData(context, id);

            File apkFile = new File(message);
            if (apkFile.exists()) {
                Log.d("debug", "install apk start");
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // The installer reads the APK through the manifest's FileProvider; a file:// URI
                // may not leave the app.
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
                installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                // NEW_TASK is needed because a receiver context has no task, and the read grant
                // lets the installer open the content URI.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(installIntent);
            }
            return;
        }

        // The app label is the preferred title; the extra title is used only when the label
        // resolves to an empty string.
        String notifyTitle = context.getResources().getString(context.getApplicationInfo().labelRes);
        if (TextUtils.isEmpty(notifyTitle)) {
            notifyTitle = bundle.getString("title");
        }
        int icon = context.getApplicationInfo().icon;
        long when = java.lang.System.currentTimeMillis();

        Intent mainIntent = new Intent();
        Log.d("debug", MyIntentService.class.getName());
        mainIntent.setClassName(context, MyIntentService.class.getName());
        // The request code is the notification id, so FLAG_CANCEL_CURRENT replaces only an earlier
        // pending intent for the same id; FLAG_IMMUTABLE keeps the intent from being changed by
        // its sender.
        PendingIntent notifyIntent = PendingIntent.getService(context, id, mainIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
        Notification notification = new Notification.Builder(context, "battlealert_channel")
                .setContentTitle(notifyTitle)
                .setContentText(message)
                .setTicker(tickerText)
                .setSmallIcon(icon)
                .setWhen(when)
                .setAutoCancel(true)
                .setContentIntent(notifyIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on each delivery, before notify; creating an existing channel
        // again does not change its importance.
        notificationManager.createNotificationChannel(new NotificationChannel("battlealert_channel", notifyTitle, NotificationManager.IMPORTANCE_DEFAULT));
        notificationManager.notify(id, notification);

        NotifyManager.removeData(context, id);
    }
}
