/*
 * Drives the rating prompt through real launches of the launcher activity and reads its state from
 * the APP_RATER preferences. Each test sets the launch count and advances the main looper's clock
 * until the prompt is due, then clicks one dialog button and checks what follows: the store
 * intent, the DISABLED flag, later launches showing no prompt, or the analytics hit that was
 * logged.
 */
package com.dorbenia.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.cpp.RegisterSDKActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The dialog's package is instrumented, so that its clock is the one that the tests advance.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dorbenia.iap")
public class RateItDialogFragmentTest {

    private static Activity launch() {
        return Robolectric.buildActivity(RegisterSDKActivity.class).setup().get();
    }

    private static SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("APP_RATER", 0);
    }

    /**
     * The next launch is the 11th, with the last prompt long past, so it prompts.
     */
    private static AlertDialog launchWhenDue() {
        rater().edit().putInt("LAUNCHES", 10).putLong("LAST_PROMPT", 1).commit();
        // The four idled days put this launch past the three-day wait named in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(4));
        launch();
        // Robolectric returns null here when the launch showed no alert dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void promptsAfterMoreThanTenLaunchesAndThreeDays() {
        // Eleven launches pass the ten-launch count, but all of them happen at the same clock
        // time, so none of them prompts.
        for (int launch = 1; launch <= 11; launch++) {
            launch();
        }
        assertNull("11 launches within 3 days", ShadowAlertDialog.getLatestAlertDialog());

        // After four days the twelfth launch prompts. The prompt resets LAUNCHES to zero, and the
        // default of -1 makes a missing key fail the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(4));
        launch();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("the count restarts", 0, rater().getInt("LAUNCHES", -1));
    }

    @Test
    public void reviewOpensTheStorePageAndStopsLaterPrompts() {
        AlertDialog dialog = launchWhenDue();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work that the click posted to the main looper, so the checks see its
        // results.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                store.getDataString());
        assertFalse(dialog.isShowing());
        // A second due launch adds no dialog: the shown list still holds only the first one, so
        // choosing review disables later prompts.
        launchWhenDue();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void reviewWithNoStoreAppStillClosesAndStopsLaterPrompts() {
        // With activity checking on, starting an intent that no activity resolves fails, as it
        // would with no store app installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AlertDialog dialog = launchWhenDue();

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The flag is set even though the store page could not open.
        assertTrue(rater().getBoolean("DISABLED", false));
    }

    @Test
    public void maybeLaterLogsAndCloses() {
        AlertDialog dialog = launchWhenDue();

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        boolean logged = false;
        // The choice is checked through the analytics hit logged under this tag, matched by its
        // event category and action.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MatomoTracker")) {
            logged |= item.msg.contains("e_c=Rating&e_a=RatingPromptNoThanksClickedOnUpgrade");
        }
        assertTrue(logged);
    }
}
