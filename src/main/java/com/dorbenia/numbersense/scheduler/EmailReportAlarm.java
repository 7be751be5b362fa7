package com.dorbenia.numbersense.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Its onReceive is empty, so alarm broadcasts have no effect.
 */
public class EmailReportAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    /**
     * Does nothing, so boot and report triggers schedule no alarm.
     */
    public static void createAlarm(Context context) {}
}
