package com.dorbenia.numbersense.scheduler;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class EmailReportService extends IntentService {

    private static final String TAG = "EmailReportService";

    /**
     * Starts this service, which asks the native game to try sending its reports.
     */
    public static void startEmailReportSerivice(Context context) {
        context.startService(new Intent(context, EmailReportService.class));
    }

    public EmailReportService() {
        super("EmailReportService");
    }

    /**
     * Asks the native game to try sending its reports; a missing native binding is logged.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            onTrySendingEmailReports();
        } catch (Throwable t) {
            Log.e(TAG, "GOT THE ERROR ON JNI", t);
        }
    }

    native private void onTrySendingEmailReports();
}
