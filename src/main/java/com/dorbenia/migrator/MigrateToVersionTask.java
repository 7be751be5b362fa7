package com.dorbenia.migrator;

import android.util.Log;

/**
 * One migration step, run once when the app moves past its version.
 */
public class MigrateToVersionTask {
    private static final String TAG = "MigrateToVersionTask";
    /**
     * MigrationManager orders tasks by this value and stores it once execute returns.
     */
    final int version;

    public MigrateToVersionTask(int version) {
        this.version = version;
    }

    public void execute() {
        // The tests match this exact log text.
        Log.i(TAG, "Migrating to version " + version);
    }
}
