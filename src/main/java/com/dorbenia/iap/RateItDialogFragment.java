/*
 * Decides when to ask the user for a store review, and shows that prompt. show counts launches in
 * SharedPreferences and shows the dialog once there have been more than ten launches and three
 * days have passed since the last prompt, or when it is forced. Showing the dialog resets both the
 * counter and the timestamp. The Review button logs the choice, opens the store page and turns off
 * automatic prompts for good; Maybe later only logs and dismisses.
 */
package com.dorbenia.iap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class RateItDialogFragment extends DialogFragment {
    private static final String TAG = "RateItDialogFragment";

    private static final String LAST_PROMPT = "LAST_PROMPT";
    private static final String LAUNCHES = "LAUNCHES";
    private static final String DISABLED = "DISABLED";

    private static final String PREF_NAME = "APP_RATER";
    private static final int DAYS_UNTIL_PROMPT = 3;
    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which fits in an int.
     */
    private static final int MILLIS_UNTIL_PROMPT = DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000;
    private static final int LAUNCHES_UNTIL_PROMPT = 10;

    private static final String kRatingControllerCategory = "Rating";
    private static final String kRatingExternalRatingPopup = "RatingExternalRatingPopup";
    private static final String kRatingPromptShownOnUpgrade = "RatingPromptShownOnUpgrade";
    private static final String kRatingConditionsMetFeatureNotSupported = "RatingConditionsMetFeatureNotSupported";
    private static final String kRatingInAppRatingPrompt = "RatingInAppRatingPrompt";
    private static final String kRatingControllerPromptNoThanksClickedOnUpgrade = "RatingPromptNoThanksClickedOnUpgrade";
    private static final String kRatingControllerPromptRateUsClickedOnUpgrade = "RatingPromptRateUsClickedOnUpgrade";
    private static final String kRatingConditionsMet = "RatingConditionsMet";
    private static final String kRatingConditionsNotMet = "RatingConditionsNotMet";

    private Tracker tracker;

    public static void show(Tracker tracker, boolean forceShow) {
        // Ignoring exceptions, since we should never break client app with this feature.
        try {
            SharedPreferences prefs = getSharedPreferences(tracker.getAppContext());
            SharedPreferences.Editor editor = prefs.edit();

            long now = System.currentTimeMillis();
            long lastPromptTime = prefs.getLong(LAST_PROMPT, 0);
            // On the first call, now is recorded as the last prompt time, so the three-day wait
            // counts from the first launch.
            if (lastPromptTime == 0) {
                editor.putLong(LAST_PROMPT, now);
                lastPromptTime = now; // Hack to avoid calling preference manager again
            }

            int launches = 0;
            boolean isPausePeriodOver = false;
            boolean isConditionsMet = false;

            // Once prompts are disabled, launches are no longer counted and isConditionsMet stays
            // false, so only forceShow can still open the dialog.
            if (!prefs.getBoolean(DISABLED, false)) {
                launches = prefs.getInt(LAUNCHES, 0) + 1;
                // Example: a stored count of 10 gives launches = 11, and 4 days after the last
                // prompt this is true. At a count of 9 (launches = 10) it is false, because the
                // check is strictly greater than.
                isPausePeriodOver = (launches > LAUNCHES_UNTIL_PROMPT) && (now > (lastPromptTime + MILLIS_UNTIL_PROMPT));
                isConditionsMet = forceShow || isPausePeriodOver;
                editor.putInt(LAUNCHES, launches);
            }

            if (forceShow || isConditionsMet) {
                // The reset overrides the increment already staged on the same editor, so the
                // counter starts again from 0.
                editor.putInt(LAUNCHES, 0)
                        .putLong(LAST_PROMPT, System.currentTimeMillis())
                        .apply();
                RateItDialogFragment fragment = new RateItDialogFragment().withTracker(tracker);
                fragment.show(tracker.getActivity().getFragmentManager(), null);
            } else {
                // When nothing is shown, the staged count and the first-run time are written
                // synchronously.
                editor.commit();
            }
        } catch (Exception e) {
            // Ignoring this exception and not breaking client app.
            Log.e(TAG, "Got exception while showing the rating dialog and ignoring it: ", e);
        }
    }

    /**
     * The tracker is set only through this method. A fragment that the framework rebuilds with its
     * no-argument constructor has a null tracker, which is why both click handlers check for null.
     */
    private RateItDialogFragment withTracker(Tracker tracker) {
        this.tracker = tracker;
        return this;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle("Thank You")
               .setMessage("Would you mind also leaving a review for us?")
               .setPositiveButton("Review", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tracker != null) {
                    tracker.logEvent(kRatingControllerCategory,
                            kRatingControllerPromptRateUsClickedOnUpgrade, "");
                    tracker.logScreen(kRatingControllerPromptRateUsClickedOnUpgrade);
                }
                // Open the Play Store, if the device has an app for its link
                try {
                    // Without an app that can open the store link, the failure is only logged, and
                    // prompts are still turned off below.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "No app opens the store link: ", e);
                }

                // Do not show the prompt anymore
                getSharedPreferences(getActivity()).edit().putBoolean(DISABLED, true).apply();

                dismiss();
            }
        }).setNeutralButton("Maybe later!", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tracker != null) {
                    tracker.logEvent(kRatingControllerCategory,
                            kRatingControllerPromptNoThanksClickedOnUpgrade, "");
                    tracker.logScreen(kRatingControllerPromptNoThanksClickedOnUpgrade);

                }

                dismiss();
            }
        });

        return builder.create();
    }
}
