/*
 * Checks what launching RegisterSDKActivity sets up: the event tracker's contexts, four product
 * details, analytics hits, a migration mark, and no match after teardown. It also checks that
 * crash logging keeps passing crashes on, and that tablet detection follows the screen's smallest
 * width.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dorbenia.iap.IAPHelper;
import com.dorbenia.numbersense.utils.EventTracker;
import com.dorbenia.numbersense.utils.Utils;
import com.example.android.wifidirect.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RegisterSDKActivityTest {

    @Test
    public void launchSetsUpTheTrackerAndItsSDKs() throws Exception {
        ActivityController<RegisterSDKActivity> controller =
                Robolectric.buildActivity(RegisterSDKActivity.class).setup();
        Application application = RuntimeEnvironment.getApplication();
        EventTracker tracker = EventTracker.getInstance();

        assertSame(application.getApplicationContext(), tracker.getAppContext());
        assertSame(controller.get(), tracker.getActivity());
        // The product details come back as a JSON array string, which must hold four entries.
        assertEquals(4, new JSONArray(IAPHelper.getInstance().requestProductDetails()).length());
        tracker.logScreen("Launch");
        // Tracker logs one line under this tag for each queued hit, so launch and logScreen
        // together must queue exactly two.
        assertEquals(2, ShadowLog.getLogsForTag("MatomoTracker").size());
        // The default of 0 applies when the key is absent, so 1 proves the migration ran and saved
        // its version.
        assertEquals(1, controller.get().getPreferences(Context.MODE_PRIVATE).getInt("LAST_MIGRATED_VERSION", 0));

        controller.pause().stop().destroy();
        // After the full pause, stop and destroy lifecycle, the shared ConnectionManager must
        // report no match.
        assertFalse(ConnectionManager.getInstance().isMatchFound());
    }

    @Test
    public void crashesAreLoggedAndStillReachTheEarlierHandler() {
        // Kept so the finally block can restore it; otherwise later tests would run with the
        // collecting handler.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> reached = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                reached.add(throwable);
            }
        });
        try {
            Robolectric.buildActivity(RegisterSDKActivity.class).setup();
            // Two launches, yet the earlier handler must still see the crash exactly once.
            Robolectric.buildActivity(RegisterSDKActivity.class).setup();
            RuntimeException crash = new RuntimeException("crash");

            // The handler is called directly instead of throwing, so the test thread keeps running
            // to make its assertions.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

            // The first log item under DorbeniaLogger must carry the very crash object.
            assertSame(crash, ShadowLog.getLogsForTag("DorbeniaLogger").get(0).throwable);
            assertEquals("handled once", 1, reached.size());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void aPhoneScreenIsNotATablet() {
        Robolectric.buildActivity(RegisterSDKActivity.class).setup();
        // Robolectric's default configuration is phone-sized, so the activity must not report a
        // tablet.
        assertFalse(Utils.getIsTablet());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aTabletScreenIsATablet() {
        Robolectric.buildActivity(RegisterSDKActivity.class).setup();
        assertTrue(Utils.getIsTablet());
    }
}
