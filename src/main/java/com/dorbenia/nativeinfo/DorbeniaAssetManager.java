package com.dorbenia.nativeinfo;

/**
 * Keeps the app's facade for the native game's asset access.
 */
public class DorbeniaAssetManager {
    /**
     * Null until setAppFacade runs. A later call replaces the earlier facade.
     */
    private static AppFacade appFacade;

    public static void setAppFacade(AppFacade appFacade) {
        DorbeniaAssetManager.appFacade = appFacade;
    }
}
