/*
 * Replaces the Matomo Android SDK, which is not served here. Only the members that the app calls.
 */
package org.matomo.sdk;

import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Tracks for one site of a Matomo server. Hits are queued for its API URL and logged; nothing
 * dispatches them, since no server is reachable here.
 */
public class Tracker {
    private static final String TAG = "MatomoTracker";
    private final String apiUrl;
    private final int siteId;
    private final List<String> queue = new ArrayList<String>();

    Tracker(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    /**
     * Queues one hit: the URL-encoded query that Matomo's HTTP tracking API takes.
     */
    public synchronized void track(Map<String, String> parameters) {
        StringBuilder query = new StringBuilder("idsite=" + siteId + "&rec=1");
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            query.append('&').append(Uri.encode(parameter.getKey()))
                 .append('=').append(Uri.encode(parameter.getValue()));
        }
        queue.add(query.toString());
        Log.d(TAG, "Queued for " + apiUrl + ": " + query);
    }
}
