package com.dorbenia.numbersense.abtesting;

import android.content.Context;
import android.util.Log;

/**
 * Has no state beyond its log tag, and configure never uses the context it is given.
 */
public class GoogleTagManagerWrapper {

	private static final String TAG = "GoogleTagManagerWrapper";


    /**
     * Only logs; no tag manager container is loaded.
     */
    public static void configure(Context context)
	{
        Log.w(TAG, "#######Configuring the tag manager!########");

	}
}
