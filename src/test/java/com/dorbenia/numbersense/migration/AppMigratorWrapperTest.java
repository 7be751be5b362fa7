/*
 * Checks that migrations run in order and that a failed one is retried, through
 * AppMigratorWrapper. It learns which tasks ran from the MigrateToVersionTask log lines and reads
 * the stored version from the activity's own preferences.
 */
package com.dorbenia.numbersense.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.cocos2dx.cpp.RegisterSDKActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppMigratorWrapperTest {

    private static boolean migratedTo(int version) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MigrateToVersionTask")) {
            if (item.msg.equals("Migrating to version " + version)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void runsEachPendingTaskOnceAndRetriesTheOneThatFailed() {
        Activity activity = Robolectric.buildActivity(RegisterSDKActivity.class).setup().get();
        assertTrue(migratedTo(1));
        assertTrue(migratedTo(28));
        // The stored version stays at 1: version 28 logged its start but is not recorded, as its
        // task did not finish.
        assertEquals("28 failed natively", 1,
                activity.getPreferences(Context.MODE_PRIVATE).getInt("LAST_MIGRATED_VERSION", 0));

        ShadowLog.clear();
        // A second run skips version 1, which is at or below the stored version, and tries 28
        // again, which still leaves the stored version at 1.
        AppMigratorWrapper.migrate();

        assertFalse(migratedTo(1));
        assertTrue(migratedTo(28));
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("LAST_MIGRATED_VERSION", 0));
    }
}
