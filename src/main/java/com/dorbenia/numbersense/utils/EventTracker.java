/*
 * Singleton that holds the app and activity contexts, the application and the current activity,
 * and acts as the facade that the IAP, analytics, native-info and rating libraries call back into.
 * configureSDKsBeforeOnCreate registers it with those libraries, and configureSDKsOnAppLaunch
 * stores the application context. configureSDKsOnActivityLaunch stores the activity context and
 * then configures the SDKs. onResumeActivity and configureTasksOnActivityLaunch record the
 * activity that other classes read through getActivity. The variant flags are fixed constants, so
 * this build reports itself as the free math rescue app.
 */
package com.dorbenia.numbersense.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.example.android.wifidirect.ConnectionManager;
import com.example.android.wifidirect.P2PManager;
import com.dorbenia.analytics.AppFacade;
import com.dorbenia.iap.Tracker;
import com.dorbenia.nativeinfo.AppDetails;
import com.dorbenia.nativeinfo.DorbeniaAssetManager;
import com.dorbenia.nativeinfo.DorbeniaLogger;
import com.dorbenia.numbersense.BuildConfig;
import com.dorbenia.numbersense.abtesting.GoogleTagManagerWrapper;
import com.dorbenia.numbersense.analytics.AnalyticsEventTrackerWrapper;
import com.dorbenia.numbersense.application.NumberSenseApplication;
import com.dorbenia.numbersense.iap.NumberSenseIAPHelper;
import com.dorbenia.numbersense.rating.RatingControllerWrapper;

import org.cocos2dx.cpp.RegisterSDKActivity;

public class EventTracker implements Tracker, AppFacade, com.dorbenia.nativeinfo.AppFacade, com.dorbenia.rating.AppFacade {
    private static final String TAG = "EventTracker";
    private static final String PaidMathRescueAppPackageName = "com.dorbenia.numbersense_fire_water";
    private static final String FreeMathRescueAppPackageName = "com.dorbenia.numbersense_fire_water_free";
    private static final String PaidBridgingAppPackageName = "com.dorbenia.numbersense";
    private static final String FreeBridgingAppPackageName = "com.dorbenia.numbersensefree";
    private static final String PaidBeamBalanceAppPackageName = "com.dorbenia.numbersense_compensation";
    private static final String FreeBeamBalanceAppPackageName = "com.dorbenia.numbersense_compensation_free";
    /**
     * Created eagerly; together with the private constructor, this is the only instance.
     */
    private static final EventTracker eventTracker = new EventTracker();
    private static final int periodInSeconds = 1 * 60;
    /**
     * terminate and destroy clear the contexts but leave activity and application unchanged.
     */
    private Context appContext;
    private Context actContext;
    private Activity activity;
    private Application application;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return eventTracker;
    }

    public void configureSDKsOnAppLaunch(Context appContext, Application application) {
        this.appContext = appContext;
        this.application = application;
    }

    /**
     * actContext must be set first, because the crash-reporting, analytics and tag-manager setup
     * steps read it.
     */
    public void configureSDKsOnActivityLaunch(Context actContext) {
        this.actContext = actContext;
        configureCrashReporting();
        configureMatomoAnalytics();
        configureGoogleTagManager();
        configureRatingPlugin();
    }

    public void onResumeActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks ConnectionManager's match flag, so a device that is already in a match keeps its
     * receiver while paused.
     */
    public void onPauseActivity(Activity activity) {
        // Stop the receiver on pause only if no match has been found yet.
        if (!ConnectionManager.getInstance().isMatchFound()) {
            P2PManager.getInstance().stopReceiver();
        }
    }

    /**
     * Records the activity, then initialises the IAP helper.
     */
    public void configureTasksOnActivityLaunch(Activity activity) {
        this.activity = activity;
        configureIAPProducts();
    }

    /**
     * Registers this object as the facade for the analytics tracker, AppDetails and
     * DorbeniaAssetManager.
     */
    public void configureSDKsBeforeOnCreate(NumberSenseApplication application) {
        com.dorbenia.analytics.Tracker.getInstance().onCreate(application, this);
        AppDetails.setAppFacade(this);
        DorbeniaAssetManager.setAppFacade(this);
    }

    public void onStartActivity(Activity activity) {
    }

    public void onStopActivity(Activity activity) {
    }

    /**
     * After this, getAppContext and getActContext return null until the configure methods run
     * again.
     */
    public void terminate() {
        appContext = null;
        actContext = null;
    }

    /**
     * Releases the IAP helper and clears only the activity context; appContext is kept.
     */
    public void destroy() {
        NumberSenseIAPHelper.getInstance().onDestroy();
        actContext = null;
    }

    public void configureCrashReporting() {
        DorbeniaLogger.configureCrashReporting(actContext);
    }

    private void configureGoogleTagManager() {
        GoogleTagManagerWrapper.configure(actContext);
    }

    private void configureMatomoAnalytics() {
        AnalyticsEventTrackerWrapper.configure(actContext);
    }

    private void configureRatingPlugin() {
        RatingControllerWrapper.configure();
    }


    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public Context getActContext() {
        return actContext;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns the free math rescue package whatever package is actually installed, and logs a
     * warning on every call.
     */
    @Override
    public String getPackageName() {
        Log.w(TAG, "########Returning package Name: " + FreeMathRescueAppPackageName);
        return FreeMathRescueAppPackageName;
    }

    /**
     * Only isFreeMathRescueApp returns true among these six flags.
     */
    public boolean isPaidMathRescueApp() {
        return false;
    }

    public boolean isFreeMathRescueApp() {
        return true;
    }

    public boolean isPaidBridgingApp() {
        return false;
    }

    public boolean isFreeBridgingApp() {
        return false;
    }

    public boolean isPaidBeamBalanceApp() {
        return false;
    }

    public boolean isFreeBeamBalanceApp() {
        return false;
    }

    @Override
    public Class getMainActivityClass() {
        return RegisterSDKActivity.class;
    }

    private void configureIAPProducts() {
        NumberSenseIAPHelper.getInstance().init();
    }

    /**
     * Only logs the purchase. priceAmountMicros is in millionths of a currency unit, so 990000
     * means 0.99.
     */
    @Override
    public void logPurchaseEvent(String productId, long priceAmountMicros, String currency) {
        Log.w(TAG, "Log the purchase: " + productId + " Value: " + priceAmountMicros + " Currency: " + currency);
    }

    @Override
    public String getApplicationName() {
        // Fully qualified class name of NumberSenseApplication.
        return NumberSenseApplication.class.getName();
    }

    @Override
    public String getApplicationId() {
        // With the current flags, the bridging and beam-balance checks are both false, so this
        // returns "mathrescue".
        if (isPaidBridgingApp() || isFreeBridgingApp()) {
            return "numbers";
        } else if (isPaidBeamBalanceApp() || isFreeBeamBalanceApp()) {
            return "mathbalance";
        } else {
            return "mathrescue";
        }
    }

    @Override
    public String getApplicationPackagename() {
        // Delegates to getPackageName, so both return the same fixed value.
        return getPackageName();
    }

    @Override
    public void logEvent(String category, String action, String label) {
        // Forwarded unchanged to the analytics wrapper.
        AnalyticsEventTrackerWrapper.send(category, action, label);
    }

    @Override
    public void logScreen(String screenName) {
        AnalyticsEventTrackerWrapper.sendScreen(screenName);
    }

    @Override
    public String getDeviceId() {
        return AppDetails.getDeviceId();
    }

    /**
     * Both this and getVersionName come from BuildConfig.
     */
    @Override
    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

}
