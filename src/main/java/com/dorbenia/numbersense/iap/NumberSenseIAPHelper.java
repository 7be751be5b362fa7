/*
 * Builds the store product list for the current free app flavor and passes it to the shared
 * IAPHelper, along with a flavor-specific string literal and EventTracker. The class is a lazily
 * created singleton. init registers the products, and onDestroy forwards teardown to IAPHelper.
 * The constants name the one-time unlock and the annual subscription product ids for each of the
 * three games.
 */
package com.dorbenia.numbersense.iap;

import com.example.android.trivialdrivesample.util.SkuDetails;
import com.dorbenia.iap.IAPHelper;
import com.dorbenia.numbersense.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields besides the singleton reference, so all billing state lives in IAPHelper.
 */
public class NumberSenseIAPHelper {

    private static NumberSenseIAPHelper instance;

    //IAP Const
    public static final String kNumberSenseIAP = "com.dorbenia.numbersense_iap";
    public static final String kBeamBalanceIAP = "com.dorbenia.numbersense_compensation_iap";
    public static final String kMathRescueIAP = "com.dorbenia.numbersense_fire_water_iap";


    /**
     * Each game has three annual subscription ids: Old, India and the current trial id. init
     * registers the India id as inapp and the other two as subs.
     */
    public static final String kGeniusAnnualSubscriptionNumberSenseOld = "com.dorbenia.genius_annual_subscription_ns";
    public static final String kGeniusAnnualSubscriptionNumberSenseIndia = "com.dorbenia.genius_annual_subscription_ns_india";
    public static final String kGeniusAnnualSubscriptionNumberSense = "com.dorbenia.genius_annual_subscription_ns_trial_7";

    public static final String kGeniusAnnualSubscriptionBeamBalanceOld = "com.dorbenia.genius_annual_subscription_compensation_ns";
    public static final String kGeniusAnnualSubscriptionBeamBalanceIndia = "com.dorbenia.genius_annual_subscription_compensation_ns_india";
    public static final String kGeniusAnnualSubscriptionBeamBalance = "com.dorbenia.genius_annual_subscription_compensation_ns_trial_7";


    public static final String kGeniusAnnualSubscriptionMathRescueOld = "com.dorbenia.genius_annual_subscription_fire_water_ns";
    public static final String kGeniusAnnualSubscriptionMathRescueIndia = "com.dorbenia.genius_annual_subscription_fire_water_ns_india";
    public static final String kGeniusAnnualSubscriptionMathRescue  = "com.dorbenia.genius_annual_subscription_fire_water_ns_trial_71";


    /**
     * Creates the instance on the first call and returns that same instance afterward.
     */
    public static NumberSenseIAPHelper getInstance()
    {
        if (instance == null)
        {
            instance = new NumberSenseIAPHelper();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private NumberSenseIAPHelper() {

    }

    public void init()
    {
        // When no free-flavor check matches, as in a paid flavor, this stays null and the list
        // stays empty. IAPHelper then receives null and an empty list.
        String productIdentifiers = null;
        List<SkuDetails> listOfSkuIdentifiers = new ArrayList<SkuDetails>();

        // Each free flavor registers four products. Its one-time unlock and its India annual id
        // are typed inapp, and its trial and Old annual ids are typed subs.
        if (EventTracker.getInstance().isFreeBridgingApp())
        {
            listOfSkuIdentifiers.add(new SkuDetails("inapp", NumberSenseIAPHelper.kNumberSenseIAP, false));
            listOfSkuIdentifiers.add(new SkuDetails("inapp", kGeniusAnnualSubscriptionNumberSenseIndia, false));
            listOfSkuIdentifiers.add(new SkuDetails("subs", kGeniusAnnualSubscriptionNumberSense, false));
            listOfSkuIdentifiers.add(new SkuDetails("subs", kGeniusAnnualSubscriptionNumberSenseOld, false));
            productIdentifiers="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgMmkhXULoILwBLZp9/SNAW38I3kunXMlTXe9fLIUnvrfK5eqsi7wordIkLTm6nJ+shku+X04zAqjqilL6KT8hOQGPm3Ju1inrEBnLJDdohdS4jVD9Rp03tgAknG2/TeHROiBKXnwSRitLxj4c8iEdxImVFhDpidPMSbyCQowjrcVlEAxuvV+x9FD9wEyFOl/PJH7H22VRqPGnBNIKJLwpVqiNYHoD1R7eR5tM9PzAwo99vd5/0e41YWA3YOO27KMmpR8+dPEVz0rcLMj1kjoS+5V1eTNsOykc0lh86UXmqq/1TBq7IFrq438yLMxAs2w2ILKkQqjgRrdwWJe89SklQIDAQAB";
        }
        else if (EventTracker.getInstance().isFreeBeamBalanceApp()) {
            listOfSkuIdentifiers.add(new SkuDetails("inapp", NumberSenseIAPHelper.kBeamBalanceIAP, false));
            listOfSkuIdentifiers.add(new SkuDetails("inapp", kGeniusAnnualSubscriptionBeamBalanceIndia, false));
            listOfSkuIdentifiers.add(new SkuDetails("subs", kGeniusAnnualSubscriptionBeamBalance, false));
            listOfSkuIdentifiers.add(new SkuDetails("subs", kGeniusAnnualSubscriptionBeamBalanceOld, false));
            productIdentifiers="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq1zzTVhJvuMDALqFhkZL6jm9ziToGO4mGafC3UjERR5wyvCamgm2RE1tX3u1FjcAKTPWfxvXtA2Yov+jiwGIia7ENRywMB0+4wbki9E1rzmM9YgQuG6YVNEHgxBhT4RmQgvFy/fWy+iDi+qzi6JHHV6BcERQPWDiglcABC3qILEKW3v4IAZMm0KLz3i43qfnngJhOkPADZVMv+OXTqyzw9NgJJWlH/NEMZIZ0bE4AdX+IO8SlWhISgsgmiIlHCkmeYVqdeM/S2CJeqKuPoAs2i0UWYUNrBcSAa+woKEw0QTmncr3kSXKlkW1q5rxuTNFEps/yL1btmQ+4onHWGpPkwIDAQAB";
        }
        else if(EventTracker.getInstance().isFreeMathRescueApp()){
            listOfSkuIdentifiers.add(new SkuDetails("inapp", NumberSenseIAPHelper.kMathRescueIAP, false));
            listOfSkuIdentifiers.add(new SkuDetails("inapp", kGeniusAnnualSubscriptionMathRescueIndia, false));
            listOfSkuIdentifiers.add(new SkuDetails("subs", kGeniusAnnualSubscriptionMathRescue, false));
            listOfSkuIdentifiers.add(new SkuDetails("subs", kGeniusAnnualSubscriptionMathRescueOld, false));
            productIdentifiers="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhZtaIXYCm8+DxOR5gKH+Z7qobHB8c6ypGG769SQU0dWjsDUqUOug2l3ZrbtCHY6EleQBAcnSZP654nfHhXb1Bn8qDcupkeC/zNjIgc67udDvZcGRHafScPUppLJsjcjq6mVhxulBb4TQaaEN63k73EkqN4KTcdCLkpW9h6qifFb2ze+BPpi07fF9YdAuAcYZX148SbM8Ujw4rm8Xmw3HxQDLI5RZmkETt7WAjrH/j05v/zOhNH7nWkcrrOqzrJpX1kU4TCpZf3LCjWCmlFpE55ZtooYH1HliC1uq4BAjrIxoSAnCkMvu5yhD/LrxKvDaQRvCLYlQ73MOy+++hF6h4QIDAQAB";
        }
        // The list reaches IAPHelper in the order of the add calls above: unlock, India, trial,
        // Old.
        IAPHelper.getInstance().initWithProductIdentifiers(productIdentifiers,listOfSkuIdentifiers,EventTracker.getInstance());
    }

    /**
     * Forwards teardown to the shared IAPHelper, since this class keeps no billing state of its
     * own.
     */
    public void onDestroy(){
        IAPHelper.getInstance().onDestroy();
    }
}
