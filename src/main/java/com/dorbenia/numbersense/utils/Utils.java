/*
 * Reports a tablet only when the current activity's smallest screen width exceeds 500 dp; exactly
 * 500 does not count.
 */
package com.dorbenia.numbersense.utils;

import android.content.res.Configuration;

public class Utils {
    public static boolean getIsTablet() {
        Configuration config = EventTracker.getInstance().getActivity().getResources().getConfiguration();
        return (config.smallestScreenWidthDp > 500);
    }
}
