package com.dorbenia.analytics;

public class Logger {
    /**
     * The id that analytics knows this user by: the device id that the app's facade gives.
     */
    public static String getAnalyticsUserId() {
        // Needs Tracker.onCreate to have run first, because until then appFacade is null.
        return Tracker.getInstance().appFacade.getDeviceId();
    }
}
