/*
 * Schedules local notifications through AlarmManager. A JSON record of each scheduled one is kept
 * in the "notify" SharedPreferences file, under the key "notify" plus its id. sendNotify saves the
 * record and sets the alarm; when the alarm fires, NotifyBroadcastReceiver acts on it and removes
 * the record. cancleNotify rebuilds the PendingIntent from that record to cancel the alarm, so
 * records must stay in step with pending alarms.
 */
package com.gartebex.ext.notify;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gartebex.ba.BattleAlert;

import org.json.JSONObject;

public class NotifyManager {

    private static final String Key = "notify";

    /**
     * Acts only when a record exists: it clears any shown notification with this id, cancels the
     * alarm and deletes the record. With no record (never scheduled, or already delivered) it does
     * nothing.
     */
    public static void cancleNotify(Context context, int id) {
        PendingIntent pedingIntent = getData(context, id);
        if (pedingIntent != null) {
            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(id);

            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pedingIntent);

            String key = Key + id;
            removeKey(context, key);
        }
    }

    public static PendingIntent getPendingIntent(Context context, int id, String tickerText, String title, String message) {
        Intent intent = new Intent(context, NotifyBroadcastReceiver.class);

        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("tickerText", tickerText);

        // The id is both an extra and the request code, so each id gets its own PendingIntent;
        // FLAG_CANCEL_CURRENT cancels an existing one for that id before creating the new one.
        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static void sendNotify(Context context, int id, String tickerText, String title, String message, int after) {
        // after is in seconds: after = 60 gives a trigger time 60000 ms from now.
        long triggerTime = java.lang.System.currentTimeMillis() + after * 1000;

        PendingIntent pedingIntent = getPendingIntent(context, id, tickerText, title, message);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // The record is saved before the alarm is set so cancleNotify can find it; a save failure
        // is only logged, and the alarm is set anyway.
        saveData(context, id, tickerText, title, message);

        // RTC_WAKEUP wakes the device at the wall-clock time; on recent Android versions set may
        // deliver the alarm later than triggerTime.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pedingIntent);
    }

    private static PendingIntent getData(Context context, int id) {
        String key = Key + id;
        // Example: id 7 reads the key "notify7"; an absent key yields the default "" and so a null
        // result.
        String jsonString = getStringForKey(context, key, "");
        if (jsonString != null && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                int storedId = jsonObject.getInt("id");
                // A record whose stored id differs from the requested one is ignored; a missing
                // field or bad JSON is logged and also gives null.
                if (storedId == id) {
                    String tickerText = jsonObject.getString("tickerText");
                    String title = jsonObject.getString("title");
                    String message = jsonObject.getString("message");

                    return getPendingIntent(context, id, tickerText, title, message);
                }
            }
            catch(Exception e) {
                BattleAlert.log("getData is fail, " + e.getMessage());
            }
        }

        return null;
    }

    private static void saveData(Context context, int id, String tickerText, String title, String message) {
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("message", message);
            jsonObject.put("tickerText", tickerText);

            String jsonString = jsonObject.toString();
            String key = Key + id;
            setStringForKey(context, key, jsonString);
        } catch (Exception e) {
            BattleAlert.log("saveData is fail, " + e.getMessage());
        }
    }

    public static void removeData(Context context, int id) {
        String key = Key + id;
        removeKey(context, key);
    }

    private static void setStringForKey(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the record is stored before sendNotify sets the alarm.
        editor.commit();
    }

    /**
     * "defaultValue" is returned when the key is absent.
     */
    private static String getStringForKey(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Key, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    private static void removeKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
