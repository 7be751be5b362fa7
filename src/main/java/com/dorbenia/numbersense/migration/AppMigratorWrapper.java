/*
 * Registers two version migration tasks with the shared migration manager and runs them against
 * the activity that EventTracker last recorded. The task built with 28 passes its work to native
 * code. Any Throwable is caught and logged, including an UnsatisfiedLinkError from an unbound
 * native method, so a failed migration never propagates to the caller.
 */
package com.dorbenia.numbersense.migration;

import android.util.Log;

import com.dorbenia.migrator.MigrateToVersionTask;
import com.dorbenia.migrator.MigrationManager;
import com.dorbenia.numbersense.utils.EventTracker;

/**
 * Integrating Version migration with the App
 */
public class AppMigratorWrapper {


    private static final String TAG = "AppMigratorWrapper";

    public static void migrate() {
        try {
            Log.w(TAG, "Starting the migration of the app");
            MigrationManager migrationManager = MigrationManager.getMigrationManager();
            // Each task calls super.execute() before its own logging, so the base task's behaviour
            // runs first.
            migrationManager.addMigration(new MigrateToVersionTask(1) {
                @Override
                public void execute() {
                    super.execute();
                    Log.w(TAG, "##Starting the dummy migration");
                }
            });

            migrationManager.addMigration(new MigrateToVersionTask(28) {
                @Override
                public void execute() {
                    super.execute();
                    Log.w(TAG, "##Starting the migration to version 28");
                    onMigrateTo28();
                    Log.w(TAG, "##DONE the migration to version 28");
                }
            });
            // Both tasks must be added before this call.
            migrationManager.migrate(EventTracker.getInstance().getActivity());
            Log.w(TAG, "Done with the migration ending the call!");
        } catch (Throwable t) {
            Log.e(TAG, "GOT THE ERROR While migrating the DB", t);
        }
    }

    private static native void onMigrateTo28();
}
