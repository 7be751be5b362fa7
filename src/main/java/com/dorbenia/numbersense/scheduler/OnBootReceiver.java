package com.dorbenia.numbersense.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs on boot; sets the daily e-mail report alarm.
        EmailReportAlarm.createAlarm(context);
    }
}
