package com.dorbenia.migrator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * Runs each migration task once, in version order, remembering the last version migrated to.
 */
public class MigrationManager {
    private static final String LAST_VERSION = "LAST_MIGRATED_VERSION";
    private static final MigrationManager migrationManager = new MigrationManager();
    /**
     * A TreeMap keeps the tasks sorted by version, so values() yields them in ascending order.
     */
    private final Map<Integer, MigrateToVersionTask> tasks = new TreeMap<Integer, MigrateToVersionTask>();

    private MigrationManager() {
    }

    public static MigrationManager getMigrationManager() {
        return migrationManager;
    }

    /**
     * Keeps one task per version; a task added again for the same version replaces the earlier one.
     */
    public void addMigration(MigrateToVersionTask task) {
        tasks.put(task.version, task);
    }

    /**
     * Runs the tasks above the stored version in ascending order and stores each version once its
     * task has returned, so a task that throws is tried again at the next call.
     */
    public void migrate(Activity activity) {
        // getPreferences is keyed by this activity's class, so the stored version belongs to that
        // activity.
        SharedPreferences preferences = activity.getPreferences(Context.MODE_PRIVATE);
        // This is 0 when nothing is stored yet, so every task with a positive version runs.
        int lastVersion = preferences.getInt(LAST_VERSION, 0);
        for (MigrateToVersionTask task : tasks.values()) {
            // Versions at or below the stored one are already done. With 1 stored and tasks 1 and
            // 28, only 28 runs.
            if (task.version > lastVersion) {
                task.execute();
                // commit() writes synchronously, so the version is saved before the next task
                // starts.
                preferences.edit().putInt(LAST_VERSION, task.version).commit();
            }
        }
    }
}
