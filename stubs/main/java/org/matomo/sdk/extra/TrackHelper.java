/*
 * Replaces the Matomo Android SDK, which is not served here. Only the members that the app calls.
 */
package org.matomo.sdk.extra;

import org.matomo.sdk.Tracker;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one tracking hit, an event or a screen view, and hands it to a tracker.
 */
public class TrackHelper {
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    private TrackHelper() {
    }

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public TrackHelper event(String category, String action) {
        return put("e_c", category).put("e_a", action);
    }

    public TrackHelper name(String name) {
        return put("e_n", name);
    }

    public TrackHelper value(Float value) {
        return put("e_v", value == null ? null : value.toString());
    }

    public TrackHelper screen(String path) {
        return put("url", path);
    }

    public TrackHelper title(String title) {
        return put("action_name", title);
    }

    public TrackHelper dimension(int id, String value) {
        return put("dimension" + id, value);
    }

    public void with(Tracker tracker) {
        tracker.track(parameters);
    }

    private TrackHelper put(String key, String value) {
        if (value != null) {
            parameters.put(key, value);
        }
        return this;
    }
}
