/*
 * Initialises the shared RatingController with the EventTracker singleton, which acts as the
 * rating library's app facade.
 */
package com.dorbenia.numbersense.rating;

import com.dorbenia.numbersense.utils.EventTracker;
import com.dorbenia.rating.AppFacade;
import com.dorbenia.rating.RatingController;

public class RatingControllerWrapper {
    private static AppFacade tracker;

    public static void configure() {
        RatingController.getInstance().init(EventTracker.getInstance());
    }
}
