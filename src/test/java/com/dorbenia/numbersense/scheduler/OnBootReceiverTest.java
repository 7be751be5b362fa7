/*
 * Follows one boot through to a report. The boot-completed broadcast must set a repeating alarm
 * with a one-day interval. Firing that alarm must start EmailReportService, and handling the
 * service's intent must log an UnsatisfiedLinkError, which shows it got as far as a native call.
 */
package com.dorbenia.numbersense.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OnBootReceiverTest {

    @Test
    public void bootSetsADailyAlarmThatAsksTheGameToSendReports() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        // Takes the next scheduled alarm, so the boot alarm must be the first one scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the alarm's PendingIntent makes Robolectric record the service start instead of
        // running it.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(EmailReportService.class.getName(), service.getComponent().getClassName());

        // handleIntent runs the service's work on the test thread, so its log is complete when the
        // loop reads it.
        Robolectric.buildIntentService(EmailReportService.class, service).create().handleIntent();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EmailReportService")) {
            // The OR keeps the flag set once any logged item under the tag carries an
            // UnsatisfiedLinkError.
            logged |= item.throwable instanceof UnsatisfiedLinkError;
        }
        assertTrue(logged);
    }
}
