/*
 * Lists the app facts that AppDetails and DorbeniaAssetManager reach through a facade set on each;
 * AppDetails reads only getApplication, for the content resolver.
 */
package com.dorbenia.nativeinfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * The app facts that the native game reads.
 */
public interface AppFacade {
    Context getActContext();

    Application getApplication();

    String getPackageName();

    Class getMainActivityClass();

    String getApplicationId();

    String getApplicationPackagename();

    int getVersionCode();

    String getVersionName();
}
