/*
 * Exercises the free build's in-app products through IAPHelper after launching the launcher
 * activity, against BillingClient's static listedProducts and ownedPurchases, which the tests fill
 * and the After method empties. Product state is read from the JSON that requestProductDetails
 * returns, and saved flags from the SharedPreferences named after NumberSenseApplication's class.
 * Outcomes are read from the IAPHelper and IAPHelperCallback log tags.
 */
package com.dorbenia.numbersense.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dorbenia.iap.IAPHelper;
import com.dorbenia.numbersense.application.NumberSenseApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.RegisterSDKActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NumberSenseIAPHelperTest {
    private static final String UNLOCK = NumberSenseIAPHelper.kMathRescueIAP;
    /**
     * One purchase of the unlock product, used both with a signature that fails verification and
     * as an owned purchase.
     */
    private static final String PURCHASE_JSON =
            "{\"productId\":\"" + UNLOCK + "\",\"purchaseToken\":\"token-1\",\"purchaseState\":0,\"acknowledged\":true}";

    @After
    public void emptyStore() {
        // These lists are static, so emptying them after each test keeps one test's products and
        // purchases out of the next.
        BillingClient.listedProducts.clear();
        BillingClient.ownedPurchases.clear();
    }

    private static void launch() {
        Robolectric.buildActivity(RegisterSDKActivity.class).setup();
    }

    /**
     * The purchased flags live in preferences named by NumberSenseApplication's class name, the
     * name that Tracker.getApplicationName supplies for them.
     */
    private static SharedPreferences purchasedFlags() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(NumberSenseApplication.class.getName(), Context.MODE_PRIVATE);
    }

    private static Map<String, JSONObject> products() throws Exception {
        // requestProductDetails returns a JSON array as text. Keying it by productIdentifier lets
        // the tests look products up by id, and a duplicate id would keep only the later entry.
        JSONArray list = new JSONArray(IAPHelper.getInstance().requestProductDetails());
        Map<String, JSONObject> products = new HashMap<String, JSONObject>();
        for (int i = 0; i < list.length(); i++) {
            products.put(list.getJSONObject(i).getString("productIdentifier"), list.getJSONObject(i));
        }
        return products;
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsTheFourProductsOfTheFreeBuildUnpurchased() throws Exception {
        launch();

        Map<String, JSONObject> products = products();
        // This build lists the unlock and the India subscription with type 0 and the other two
        // subscriptions with type 1.
        assertEquals(4, products.size());
        assertEquals(0, products.get(UNLOCK).getInt("type"));
        assertEquals(0, products.get(NumberSenseIAPHelper.kGeniusAnnualSubscriptionMathRescueIndia).getInt("type"));
        assertEquals(1, products.get(NumberSenseIAPHelper.kGeniusAnnualSubscriptionMathRescue).getInt("type"));
        assertEquals(1, products.get(NumberSenseIAPHelper.kGeniusAnnualSubscriptionMathRescueOld).getInt("type"));
        for (JSONObject product : products.values()) {
            assertFalse(product.getBoolean("purchased"));
        }
    }

    @Test
    public void buyingWhatTheUserDoesNotPayForFails() throws Exception {
        launch();

        // With nothing owned and nothing listed, buying ends with USER_CANCELED logged by its
        // code, and the product stays unpurchased.
        IAPHelper.getInstance().buyProduct(UNLOCK);

        assertTrue(logged("IAPHelper", "Error purchasing: " + BillingClient.BillingResponseCode.USER_CANCELED));
        assertFalse(products().get(UNLOCK).getBoolean("purchased"));
    }

    @Test
    public void refusesAPurchaseWhoseSignatureDoesNotVerify() throws Exception {
        launch();

        // The purchase goes straight to the purchases-updated callback with an OK result, as the
        // store would report it, but its signature does not verify.
        IAPHelper.getInstance().onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(new Purchase(PURCHASE_JSON, "c2lnbmF0dXJl")));

        assertTrue(logged("IAPHelper", "Purchase signature verification failed."));
        // A refused purchase reaches neither the unlock callback nor the saved flags.
        assertFalse(logged("IAPHelperCallback", "Before the product unlocked call"));
        assertFalse(products().get(UNLOCK).getBoolean("purchased"));
        assertFalse(purchasedFlags().contains(UNLOCK));
    }

    @Test
    public void loadsThePurchasedFlagSavedEarlier() throws Exception {
        // Saving the flag before launch shows that the launch loads it into the product list
        // without asking the store.
        purchasedFlags().edit().putBoolean(UNLOCK, true).commit();

        launch();

        assertTrue(products().get(UNLOCK).getBoolean("purchased"));
    }

    @Test
    public void anOwnedPurchaseUnlocksWithoutTheStore() throws Exception {
        // The listed unlock has a price of $2.99, given in micros as 2990000, that is 2.99 times
        // 1,000,000.
        BillingClient.listedProducts.add(new SkuDetails("{\"productId\":\"" + UNLOCK
                + "\",\"type\":\"inapp\",\"price\":\"$2.99\",\"price_amount_micros\":2990000}"));
        BillingClient.ownedPurchases.put(BillingClient.SkuType.INAPP,
                Collections.singletonList(new Purchase(PURCHASE_JSON, "")));
        // The launch marks the unlock purchased from the owned purchase alone.
        launch();
        assertTrue(products().get(UNLOCK).getBoolean("purchased"));

        // Buying a product already owned goes to the unlock callback and logs no purchase error.
        IAPHelper.getInstance().buyProduct(UNLOCK);

        assertTrue(logged("IAPHelperCallback", "Before the product unlocked call: " + UNLOCK));
        assertFalse(logged("IAPHelper", "Error purchasing"));
    }
}
