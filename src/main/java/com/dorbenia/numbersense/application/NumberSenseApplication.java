/*
 * Application entry point that hands SDK setup and teardown to the EventTracker singleton, running
 * one setup step before the framework's own onCreate and one after it.
 */
package com.dorbenia.numbersense.application;

import android.app.Application;

import com.dorbenia.numbersense.utils.EventTracker;

public class NumberSenseApplication extends Application {

    @Override
    public void onCreate() {
        EventTracker.getInstance().configureSDKsBeforeOnCreate(this);
        super.onCreate();
        EventTracker.getInstance().configureSDKsOnAppLaunch(getApplicationContext(), this);
    }

    @Override
    public void onTerminate() {
        EventTracker.getInstance().terminate();
        super.onTerminate();
    }
}
