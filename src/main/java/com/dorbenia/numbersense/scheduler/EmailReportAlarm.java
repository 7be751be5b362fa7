package com.dorbenia.numbersense.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the daily alarm's broadcast and starts the e-mail report service.
 */
public class EmailReportAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EmailReportService.startEmailReportSerivice(context);
    }

    /**
     * Sets an inexact alarm that repeats once a day and broadcasts to this receiver; setting it
     * again replaces it.
     */
    public static void createAlarm(Context context) {
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, EmailReportAlarm.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent);
    }
}
