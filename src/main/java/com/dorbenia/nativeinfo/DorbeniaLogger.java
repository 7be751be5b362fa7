package com.dorbenia.nativeinfo;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting: uncaught exceptions are logged before the earlier handler gets them.
 */
public class DorbeniaLogger implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "DorbeniaLogger";
    /**
     * Null when no default handler was installed before this one.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

    private DorbeniaLogger(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /**
     * Installs the handler once per process; each activity launch calls this again.
     */
    public static void configureCrashReporting(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // The instanceof check stops repeated calls from wrapping this handler around itself, so
        // each crash is logged once.
        if (!(current instanceof DorbeniaLogger)) {
            Thread.setDefaultUncaughtExceptionHandler(new DorbeniaLogger(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
        if (previousHandler != null) {
            // Passing the crash on keeps whatever the earlier handler does with it, such as ending
            // the process.
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
