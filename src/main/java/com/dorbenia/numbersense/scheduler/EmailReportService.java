package com.dorbenia.numbersense.scheduler;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class EmailReportService extends IntentService {

    private static final String TAG = "EmailReportService";

    /**
     * Does nothing; the service is never started from here.
     */
    public static void startEmailReportSerivice(Context context) {

    }

    public EmailReportService() {
        super("EmailReportService");
    }

    /**
     * Handles no intents; onTrySendingEmailReports is declared but never called.
     */
    @Override
    protected void onHandleIntent(Intent intent) {}

    native private void onTrySendingEmailReports();
}
