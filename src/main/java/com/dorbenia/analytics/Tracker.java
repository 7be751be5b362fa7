package com.dorbenia.analytics;

import android.app.Application;

/**
 * Process-wide holder of the application and its facade for the analytics library.
 */
public class Tracker {
    /**
     * Created when the class loads, so every getInstance call returns this one object.
     */
    private static final Tracker instance = new Tracker();
    /**
     * Package-private so Logger can read the facade directly. Both fields stay null until onCreate
     * runs, and a later call replaces them.
     */
    Application application;
    AppFacade appFacade;

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

    /**
     * Keeps the application and its facade; called before the application's own onCreate.
     */
    public void onCreate(Application application, AppFacade appFacade) {
        this.application = application;
        this.appFacade = appFacade;
    }
}
