package com.dorbenia.numbersense;

import org.cocos2dx.cpp.RegisterSDKActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric creates the application from the manifest, then the launcher activity
 * goes through create, start and resume, with the Android log on standard output.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        // The Android log goes to standard output, so the run shows it.
        ShadowLog.stream = System.out;
        // Stops at resume, so no pause, stop or destroy hooks run.
        Robolectric.buildActivity(RegisterSDKActivity.class).create().start().resume();
    }
}
