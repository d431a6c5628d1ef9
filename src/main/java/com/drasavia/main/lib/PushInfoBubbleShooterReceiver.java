/*
 * Sends "come back" reminder notifications, keeping all of its state in one private
 * `SharedPreferences` file that the activity also writes. When connectivity changes, the game is
 * closed and it has been opened at least once, a reminder can fire on a switch to a newly
 * connected network type. It fires once the hours since the last exit reach the next step of an
 * escalating schedule. Only one notification (id 1) is shown at a time. Its delete broadcast marks
 * it cleared, and `updateOpenGameStatus` resets the counters whenever the game opens.
 */
package com.drasavia.main.lib;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import bubble.shoot.bubbles.shooter.game.saga.world.R;

public class PushInfoBubbleShooterReceiver extends BroadcastReceiver {
    static final boolean mDebug = false;
    static final String TAG = "PushInfoBubbleShooterReceiver";
    /**
     * Same preference file the activity writes `Opening` and `LastExitTime` into.
     */
    static final String STORE_FILE_NAME = "PushTimeoutSharedPreferences";
    static final String OPENED_COUNT_KEY = "OpenedCount";
    static final String LAST_EXIT_TIME_KEY = "LastExitTime";
    static final int SECOND_TO_MS = 1000;
    static final int MINUTE_TO_MS = 60 * SECOND_TO_MS;
    static final int HOUR_TO_MS = 60 * MINUTE_TO_MS;
    static final int ACTIVED_TIME = HOUR_TO_MS;
    static final String OPENING_KEY = "Opening";
    static final String NETWORK_TYPE_KEY = "NetworkType";
    static final String CHECKED_COUNT_KEY = "CheckedCount";
    static final String NOTIFICATION_CLEARED_KEY = "NotificationCleared";
    static final String NET_STATE_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    static final String DELETE_NOTIFICATION_ACTION = "com.mobistar.bubble.panda.DELETE_NOTIFICATION_ACTION";
    static final int UNKNOW_TYPE = 0;
    static final int WIFI_TYPE = 1;
    static final int MOBILE_TYPE = 2;
    // Delays in hours before each successive reminder
    static final long[] PUSH_TIME_OUT = new long[]{4, 12, 48, 7 * 24};
    /**
     * The escalation check reads the schedule through this name. Past the last entry, the required
     * gap keeps growing in multiples of the last value.
     */
    static final long[] ACTIVED_TIMES_ARRAY = PUSH_TIME_OUT;
    static final long[] TEST_PUSH_TIME_OUT = new long[]{1, 2, 3, 4};

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences pref = context.getSharedPreferences(STORE_FILE_NAME,
                Activity.MODE_PRIVATE);
        String action = intent.getAction();
        long curTime = 0;
        int networkType = UNKNOW_TYPE;
        // Fires when the user dismisses the reminder. Setting the cleared flag lets `notifyUser`
        // post again later.
        if (DELETE_NOTIFICATION_ACTION.equals(action)) {
            if (!pref.getBoolean(NOTIFICATION_CLEARED_KEY, false)) {
                Editor editor = pref.edit();
                editor.putBoolean(NOTIFICATION_CLEARED_KEY, true);
                editor.commit();
            }
            debugPrint(TAG, "pushNotify:: notify is cleared===>");
        } else if (NET_STATE_CHANGE_ACTION.equals(action)) {
            boolean isOpening = pref.getBoolean(OPENING_KEY, false);
            int openedCount = pref.getInt(OPENED_COUNT_KEY, 0);
            debugPrint(TAG, "pushNotify::isOpening===>" + isOpening
                    + " openedCount =" + openedCount);
            // Skips reminders while the game is open, and before it has ever been opened through
            // `updateOpenGameStatus`.
            if (!isOpening && openedCount != 0) {
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo wifiInfo = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = manager
                        .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                int lastNetworkType = pref
                        .getInt(NETWORK_TYPE_KEY, UNKNOW_TYPE);
                int checkedCount = pref.getInt(CHECKED_COUNT_KEY, 0);
                // With no stored exit time, the default is the current hour, so the delay works
                // out to 0 and no reminder fires.
                long lastExitTime = pref.getLong(LAST_EXIT_TIME_KEY, System.currentTimeMillis()/HOUR_TO_MS);
                // Wi-Fi takes precedence when both networks report connected.
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    debugPrint(TAG, "pushNotify::wifi is connected===>");
                    networkType = WIFI_TYPE;
                } else if (mobileInfo != null && mobileInfo.isConnected()) {
                    debugPrint(TAG, "pushNotify::mobile is connected===>");
                    networkType = MOBILE_TYPE;
                }

                Editor editor = pref.edit();
                // Acts only on a change into a connected type that differs from the stored one.
                // Because `UNKNOW_TYPE` is stored while offline, reconnecting to the same network
                // type still counts as a change.
                if (networkType != UNKNOW_TYPE
                        && lastNetworkType != networkType) {
                    curTime = System.currentTimeMillis()/HOUR_TO_MS;
                    long delayTime = (curTime - lastExitTime);
                    debugPrint(TAG, "pushNotify::delayTime===>" + delayTime
                            + "m checkout =" + checkedCount
                            + " Network type = " + networkType);
                    long maxActiveTime = ACTIVED_TIMES_ARRAY[ACTIVED_TIMES_ARRAY.length - 1];
                    // With the schedule {4, 12, 48, 168}, checked counts 0, 1 and 2 need 4, 12 and
                    // 48 hours. From count 3 on, the threshold is 168 + (count − 3) × 168, so
                    // count 3 needs 168 hours, count 4 needs 336 and count 5 needs 504.
                    if ((checkedCount < (ACTIVED_TIMES_ARRAY.length - 1) && delayTime >= ACTIVED_TIMES_ARRAY[checkedCount])
                            || (checkedCount >= (ACTIVED_TIMES_ARRAY.length - 1) && delayTime >= (maxActiveTime
                            + (checkedCount - (ACTIVED_TIMES_ARRAY.length - 2) - 1)
                            * maxActiveTime))) {
                        debugPrint(TAG, "pushNotify::over delayTime===>");
                        notifyUser(context);

                        debugPrint(TAG, "pushNotify::save checkout count===>");
                        // The step advances even when `notifyUser` posts nothing because the
                        // previous reminder is still showing.
                        editor.putInt(CHECKED_COUNT_KEY, checkedCount + 1);
                    }
                }
                // Saved on every pass through this branch, including `UNKNOW_TYPE` when
                // disconnected, so the next change is compared against the latest state.
                editor.putInt(NETWORK_TYPE_KEY, networkType);
                editor.commit();
            }
        }
    }

    /**
     * Called when the game resumes. It cancels reminder id 1, marks the game as open and raises
     * the opened count, which enables reminders after the first run. It also restarts the schedule
     * at step 0 and removes the exit time until the next pause stores a new one.
     */
    static void updateOpenGameStatus(Context context) {
        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancel(1);
        debugPrint(TAG,"pushNotify::updateOpenGameStatus===========>");
        SharedPreferences pref = context.getSharedPreferences(
                PushInfoBubbleShooterReceiver.STORE_FILE_NAME, Activity.MODE_PRIVATE);
        int openedCount = pref.getInt(PushInfoBubbleShooterReceiver.OPENED_COUNT_KEY, 0);
        Editor editor = pref.edit();
        editor.putBoolean(PushInfoBubbleShooterReceiver.OPENING_KEY, true);
        editor.putInt(PushInfoBubbleShooterReceiver.OPENED_COUNT_KEY,
                openedCount + 1);
        editor.putInt(PushInfoBubbleShooterReceiver.CHECKED_COUNT_KEY, 0);
        editor.putBoolean(PushInfoBubbleShooterReceiver.NOTIFICATION_CLEARED_KEY, true);
        editor.remove(PushInfoBubbleShooterReceiver.LAST_EXIT_TIME_KEY);
        editor.commit();
    }

    /**
     * Posts a reminder only when the previous one has been cleared; the flag defaults to true, so
     * the first reminder always goes through. Tapping the reminder opens the game activity, and
     * dismissing it sends the delete broadcast back to this receiver.
     */
    private void notifyUser(Context context) {
        SharedPreferences pref = context.getSharedPreferences(STORE_FILE_NAME,
                Activity.MODE_PRIVATE);
        boolean notificationCleared = pref.getBoolean(
                NOTIFICATION_CLEARED_KEY, true);
        debugPrint(TAG, "pushNotify::notificationCleared =  "
                + notificationCleared);
        if (notificationCleared) {
            NotificationManager notifyManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Intent openIntent = new Intent(context,
                    EntryBubbleShooterActivity.class);
            // Request code 0 with `FLAG_UPDATE_CURRENT` reuses one pending intent and refreshes
            // its extras on each post.
            PendingIntent openPendingIntent = PendingIntent.getActivity(context, 0,
                    openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent deleteIntent = new Intent(DELETE_NOTIFICATION_ACTION);
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                    context, 0, deleteIntent, 0);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    context);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setTicker(context.getString(R.string.app_name));
            builder.setSmallIcon(R.mipmap.ic_launcher);
            //noinspection deprecation
            builder.setLargeIcon(BitmapFactory.decodeResource(context
                    .getResources(), R.mipmap.ic_launcher));
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText(context
                    .getString(R.string.push_txt));
            builder.setContentIntent(openPendingIntent);
            // This call replaces the `DEFAULT_ALL` set earlier, so the posted notification uses
            // only sound and lights.
            builder.setDefaults(Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_LIGHTS);
            builder.setAutoCancel(true);
            builder.setDeleteIntent(deletePendingIntent);
            builder.setNumber(1);
            builder.setWhen(System.currentTimeMillis());
            notifyManager.notify(1, builder.build());
            Editor editor = pref.edit();
            // Blocks further reminders until this one is dismissed or the game is opened.
            editor.putBoolean(NOTIFICATION_CLEARED_KEY, false);
            editor.commit();
            debugPrint(TAG, "pushNotify::notifyUser===>to send");
        }
    }

    /**
     * `mDebug` is a compile-time false constant, so this never logs as written.
     */
    static void debugPrint(String tag, String logStr) {
        if (mDebug)
            Log.e(tag, logStr);
    }
}
