/*
 * Checks which analytics hits the app sends by reading the log lines under the MatomoTracker tag,
 * one line for each hit. Each test starts from a launched activity with the log cleared, so only
 * the hits of the call under test are counted. An event or a screen is expected once at site 5 and
 * once at site 9.
 */
package com.dorbenia.numbersense.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.dorbenia.numbersense.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.RegisterSDKActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTrackerWrapperTest {

    @Before
    public void launch() {
        Robolectric.buildActivity(RegisterSDKActivity.class).setup();
        // Clearing after setup drops the hits that the launch itself logged.
        ShadowLog.clear();
    }

    private static List<String> hits() {
        List<String> hits = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MatomoTracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    private static void assertHit(String query) {
        for (String hit : hits()) {
            // Only the text after ": " must match in full; whatever the line holds before it is
            // ignored.
            if (hit.endsWith(": " + query)) {
                return;
            }
        }
        throw new AssertionError("no hit " + query + " in " + hits());
    }

    @Test
    public void anEventReachesTheAppSiteAndTheAllAppsSite() {
        EventTracker.getInstance().logEvent("Game", "Level won", "Level 3");

        assertEquals(2, hits().size());
        // Spaces in the category, action and name appear percent-encoded, as in Level%20won.
        assertHit("idsite=5&rec=1&e_c=Game&e_a=Level%20won&e_n=Level%203&e_v=0.0");
        assertHit("idsite=9&rec=1&e_c=Game&e_a=Level%20won&e_n=Level%203&e_v=0.0");
    }

    @Test
    public void aScreenReachesBothSitesWithItsTitle() {
        EventTracker.getInstance().logScreen("Main Menu");

        assertEquals(2, hits().size());
        assertHit("idsite=5&rec=1&url=&action_name=Main%20Menu");
        assertHit("idsite=9&rec=1&url=&action_name=Main%20Menu");
    }

    @Test
    public void userInformationGoesOnlyToAKnownTracker() {
        // The ANDROID_ID set here is the value that the second dimension is expected to carry.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3");

        // An unknown tracker id sends no hit at all.
        AnalyticsEventTrackerWrapper.setUserInformation("UA-unknown", "kid@example.org", "student");
        assertTrue(hits().isEmpty());

        // The known id sends two hits, both to site 5: one carrying the user type and one carrying
        // the device id. Neither query carries the email.
        AnalyticsEventTrackerWrapper.setUserInformation("UA-00000000-21", "kid@example.org", "student");
        assertEquals(2, hits().size());
        assertHit("idsite=5&rec=1&url=&dimension1=student");
        assertHit("idsite=5&rec=1&url=&dimension2=a1b2c3");
    }
}
