/*
 * Sends analytics events and screen views to Matomo through a static table of trackers keyed by
 * tracking id. configure must run first: it builds one tracker for the current app flavor plus a
 * shared all-apps tracker and stores both in the table. Until then every send finds no tracker and
 * does nothing. The unkeyed send and sendScreen overloads fan out to every registered key, while
 * the keyed overloads and setUserInformation reach a single tracker. All state is static, so the
 * whole process shares one table.
 */
package com.dorbenia.numbersense.analytics;

import android.content.Context;
import android.util.Log;

import com.dorbenia.analytics.Logger;
import com.dorbenia.numbersense.utils.EventTracker;

import java.util.HashMap;
import java.util.Map;

import org.matomo.sdk.Matomo;
import org.matomo.sdk.Tracker;
import org.matomo.sdk.TrackerBuilder;
import org.matomo.sdk.extra.TrackHelper;

public class AnalyticsEventTrackerWrapper {

    private static final String tag = "MatomoAnalytics";
    /**
     * Maps tracking-id keys to trackers and holds two entries after configure. It is a HashMap, so
     * the fan-out methods visit its keys in no fixed order.
     */
    private static final Map<String, Tracker> trackingIdVsTracker = new HashMap<String, Tracker>();

    private static Tracker tracker;
    private static Tracker tracker_allAndroid;

    private static final String analytics_URL = "https://matomo.mathgames.example/piwik.php";
    private static final String GAAllAppsTrackerId = "UA-00000000-12";
    private static String userType;
    private static String email;
    private static String userID;

    /**
     * The flavor checks are tried in this order: free Bridging, free BeamBalance, free MathRescue,
     * paid Bridging, paid BeamBalance. Any other flavor falls to the last branch, and each branch
     * builds a tracker with its own site id and key.
     */
    public static void configure(final Context context) {

        Log.d(tag, "Configuring the system!");

        Matomo matomo = Matomo.getInstance(context);


        String trackingId;
        if (EventTracker.getInstance().isFreeBridgingApp()) {
            tracker = TrackerBuilder.createDefault(analytics_URL, 3).build(matomo);
            trackingId = "UA-00000000-15";
        }
        else if (EventTracker.getInstance().isFreeBeamBalanceApp()) {
            tracker = TrackerBuilder.createDefault(analytics_URL, 7).build(matomo);
            trackingId = "UA-00000000-18";
        }
        else if (EventTracker.getInstance().isFreeMathRescueApp()) {
            tracker = TrackerBuilder.createDefault(analytics_URL, 5).build(matomo);
            trackingId = "UA-00000000-21";
        } else if (EventTracker.getInstance().isPaidBridgingApp()) {
            tracker = TrackerBuilder.createDefault(analytics_URL, 4).build(matomo);
            trackingId = "UA-00000000-14";
        } else if (EventTracker.getInstance().isPaidBeamBalanceApp()) {
            tracker = TrackerBuilder.createDefault(analytics_URL, 8).build(matomo);
            trackingId = "UA-00000000-17";
        } else {
            tracker = TrackerBuilder.createDefault(analytics_URL, 6).build(matomo);
            trackingId = "UA-00000000-20";

        }
        // Calling configure again for the same flavor puts a new tracker under the same key,
        // replacing the old entry rather than adding one.
        trackingIdVsTracker.put(trackingId, tracker);


        // The all-apps tracker is always added, so every fan-out event is recorded twice: once for
        // this flavor and once for the shared site.
        tracker_allAndroid = TrackerBuilder.createDefault(analytics_URL, 9).build(matomo);
        trackingIdVsTracker.put(GAAllAppsTrackerId,tracker_allAndroid);

    }

    public static void send(String _category, String _action, String _label) {

        for (String k : trackingIdVsTracker.keySet()) {
            // The value is fixed at 0 here, and the keyed overload casts it to float for Matomo.
            send(k, _category, _action, _label, 0);
        }
    }

    public static void sendScreen(String _screenName) {

        for (String k : trackingIdVsTracker.keySet()) {
            sendScreen(k, _screenName);
        }
    }

    public static void send(String trackingId,
                            String  _category,
                            String  _action,
                            String  _label,
                            int     _value ) {
        Log.d(tag, "Sending tracking event!: " + trackingId + " " + _category + " " + _action + " " + _label);

        // Exceptions from tracker lookup or dispatch are logged and swallowed, so analytics
        // failures do not reach the caller.
        try {
            Tracker tr = getTrackerFor(trackingId);
            // Unknown or not-yet-configured ids are dropped silently.
            if (tr == null)
                return;
            TrackHelper.track().event(_category, _action).name(_label).value((float)_value).with(tr);
        } catch (Exception e) {
            Log.e(tag, "Got exception!", e);
        }
    }

    public static void sendScreen(String trackingId, String screenName) {
        Log.d(tag, "Sending Screen Name!: " + trackingId + " " + screenName);

        Tracker tr = getTrackerFor(trackingId);
        if (tr == null)
            return;
        // Only the title carries the screen name, and the path is empty. Unlike send, this
        // overload has no try/catch, so dispatch exceptions propagate to the caller.
        TrackHelper.track().screen("").title(screenName).with(tr);

    }

    public static void sendScreen(String trackingId, Map<String, String> dimensions, String screenName, String screenClass) {
        Log.d(tag, "Sending Screen Name with currency!: " + trackingId + " " + screenName + " " + screenClass);

        // The dimensions are only logged; the screen view is sent without them.
        if (dimensions != null) {
            for (String k : dimensions.keySet()) {
                Log.d(tag, "Dic Key: " + k + " Value: " + dimensions.get(k));
            }
        }

        Tracker tr = getTrackerFor(trackingId);
        if (tr == null)
            return;

        TrackHelper.track().screen("").title(screenName).with(tr);

    }

    public static void setUserInformation(String trackingId, String userEmail, String type) {
        Tracker tr = getTrackerFor(trackingId);
        if (tr == null)
            return;
        // This log runs before the assignments below, so it prints the email and type from the
        // previous call, or null on the first.
        Log.d(tag, "Setting user email and type: " + trackingId + " " + email + " " + userType);
        email = userEmail;
        userType = type;
        userID = Logger.getAnalyticsUserId();

        // Two separate screen hits carry the custom dimensions: slot 1 gets the type and slot 2
        // gets the analytics user id from Logger.
        TrackHelper.track().screen("").dimension(1, userType).with(tr);
        TrackHelper.track().screen("").dimension(2, userID).with(tr);
    }

    private static Tracker getTrackerFor(String id) {
        return trackingIdVsTracker.get(id);
    }

    private static Tracker setupTrackerFor(Matomo matomo, String id) {
        return null;
    }

}
