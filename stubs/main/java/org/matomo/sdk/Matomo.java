/*
 * Replaces the Matomo Android SDK, which is not served here. Only the members that the app calls.
 */
package org.matomo.sdk;

import android.content.Context;

/**
 * The process-wide Matomo instance that trackers are built for.
 */
public class Matomo {
    private static Matomo instance;

    private Matomo() {
    }

    public static synchronized Matomo getInstance(Context context) {
        if (instance == null) {
            instance = new Matomo();
        }
        return instance;
    }
}
