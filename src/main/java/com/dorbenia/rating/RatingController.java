package com.dorbenia.rating;

import com.dorbenia.iap.RateItDialogFragment;

public class RatingController {
    /**
     * Created when the class loads. getInstance always returns this object.
     */
    private static final RatingController instance = new RatingController();

    private RatingController() {
    }

    public static RatingController getInstance() {
        return instance;
    }

    /**
     * Called at each activity launch: counts it and shows the rating prompt when it is due.
     */
    public void init(AppFacade appFacade) {
        RateItDialogFragment.show(appFacade, false);
    }
}
