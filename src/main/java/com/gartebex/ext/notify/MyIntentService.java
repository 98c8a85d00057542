/*
 * Handles notification taps on the IntentService worker thread. A downloadAPK message cancels the
 * update and exits the app. Any other intent brings up the main activity when the app is not
 * already in the foreground.
 */
package com.gartebex.ext.notify;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.gartebex.ba.BuildConfig;
import com.gartebex.ext.DeviceHelper;
import com.gartebex.ext.UpdateHelper;

import java.util.List;

public class MyIntentService extends IntentService {

    public MyIntentService() {
        super("com.gartebex.ext.notify.MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("debug", "MyIntentService.onHandleIntent start");

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Notifications built by NotifyBroadcastReceiver start this service with no extras, so
            // those taps go to the foreground check below.
            String msg = bundle.getString("msg");
            if (msg != null && msg.equals("downloadAPK")) {
                UpdateHelper.cancelUpdate = true;

                NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                // The update notification is removed by its id before the app exits; the return
                // keeps the main activity from being started.
                notificationManager.cancel(20140403);

                UpdateHelper.cancelUpdate = true;
                DeviceHelper.exitApp();
                return;
            }
        }

        Context context = getApplicationContext();

        if (!isAppInForeground(context)) {
            Log.d("debug", "start MainActivity");
            Intent mainIntent = new Intent();
            mainIntent.setClassName(context, BuildConfig.mainActivity);
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
        }
    }

    private boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        String packageName = context.getPackageName();
        // Only a process whose name equals the package name counts; a null list, or no match at
        // foreground importance, gives false.
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcess.processName.equals(packageName)) {
                    Log.d("debug", "is App In Foreground," + packageName);
                    return true;
                }
            }
        }
        Log.d("debug", "is App Not In Foreground," + packageName);
        return false;
    }
}
