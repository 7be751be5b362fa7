package com.dorbenia.nativeinfo;

import android.provider.Settings;

/**
 * Device facts for the native game, read through the app's facade.
 */
public class AppDetails {
    /**
     * Null until setAppFacade runs, and getDeviceId needs it set.
     */
    private static AppFacade appFacade;

    public static void setAppFacade(AppFacade appFacade) {
        AppDetails.appFacade = appFacade;
    }

    /**
     * The device's ANDROID_ID, read through the application context.
     */
    public static String getDeviceId() {
        // Reads through the application's content resolver, so no activity has to exist.
        return Settings.Secure.getString(appFacade.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
