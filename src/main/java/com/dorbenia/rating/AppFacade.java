package com.dorbenia.rating;

import com.dorbenia.iap.Tracker;

/**
 * What the rating prompt needs from the app: the tracker that the dialog shows on and logs to.
 */
public interface AppFacade extends Tracker {
}
