package com.dorbenia.analytics;

/**
 * What the analytics library needs from the app.
 */
public interface AppFacade {
    /**
     * The id that Logger.getAnalyticsUserId reports as this user's analytics id.
     */
    String getDeviceId();
}
