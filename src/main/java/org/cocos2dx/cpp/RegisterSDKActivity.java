package org.cocos2dx.cpp;

import android.os.Bundle;

import com.dorbenia.numbersense.migration.AppMigratorWrapper;
import com.dorbenia.numbersense.utils.EventTracker;

/**
 * The launcher activity: drives EventTracker's activity hooks through its lifecycle.
 */
public class RegisterSDKActivity extends AppActivity {

    /**
     * The tasks come first, so a rating prompt that is due has an activity to show on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.getInstance().configureTasksOnActivityLaunch(this);
        EventTracker.getInstance().configureSDKsOnActivityLaunch(this);
        // Runs at every create. MigrationManager skips versions already stored, so repeat launches
        // redo no finished task.
        AppMigratorWrapper.migrate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The start and resume hooks run after super. Pause, stop and destroy run theirs before
        // super.
        EventTracker.getInstance().onStartActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.getInstance().onResumeActivity(this);
    }

    @Override
    protected void onPause() {
        EventTracker.getInstance().onPauseActivity(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        EventTracker.getInstance().onStopActivity(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The last hook of this activity's life, before super tears it down.
        EventTracker.getInstance().destroy();
        super.onDestroy();
    }
}
