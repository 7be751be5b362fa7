/*
 * Connects Google Play Billing to a native layer through one shared helper.
 * initWithProductIdentifiers keys the configured SKUs by id, restores their purchased flags from
 * SharedPreferences and then opens a BillingClient connection. Once connected, in-app and
 * subscription details are queried separately, and handleSKUDetailsResponse copies store data into
 * the local entries and marks owned ones; in debug mode owned items are consumed. buyProduct
 * starts a purchase whose result reaches onPurchasesUpdated, which checks the RSA signature,
 * acknowledges, unlocks through IAPHelperCallback and saves the flags. The static instance also
 * acts as a liveness flag: onDestroy clears it, and later billing callbacks then return early.
 */
package com.dorbenia.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.example.android.trivialdrivesample.util.SkuDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPHelper implements PurchasesUpdatedListener {
  private static final String TAG = "IAPHelper";
  /**
   * Compared without regard to case, so a property value of "debug" also turns on debug mode.
   */
  public static final String DEBUG = "DEBUG";

  private static final String GETPROP_EXECUTABLE_PATH = "/system/bin/getprop";
  /**
   * Filled only in initWithProductIdentifiers. Its entries are then changed in place by store
   * responses, purchases and consumes, and saveData and loadData walk it.
   */
  private final Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
  private static IAPHelper instance;
  /**
   * When true, each inventory query consumes every owned item so that it can be bought again.
   */
  public final boolean isDebugIAP;
  private Tracker tracker = null;
  private BillingClient mBillingClient = null;
  /**
   * Base64 text of an X.509 RSA key, used only by isSignatureValid; it stays null when init is
   * given no key.
   */
  private String publicKey = null;

  private IAPHelper() {
    // The property is read once, when the helper is first created, so a later change only takes
    // effect after onDestroy and a new getInstance.
    String value = readProperty("log.tag." + "MAKIAP");
    isDebugIAP = DEBUG.equalsIgnoreCase(value);
  }

  /**
   * Runs getprop as a child process and returns the first line it prints, with stderr merged in.
   * It returns "" when there is no output or when any exception occurs. The finally block closes
   * the reader and destroys the process on both paths.
   */
  public static String readProperty(String propName) {
    BufferedReader reader = null;
    Process process = null;
    try {
      ProcessBuilder builder = new ProcessBuilder();
      process = builder.command(GETPROP_EXECUTABLE_PATH, propName).redirectErrorStream(true)
          .start();
      reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      String line = reader.readLine();
      line = (line == null) ? "" : line;
      Log.i(TAG, "read System Property: " + propName + "=" + line);
      return line;
    } catch (Exception exception) {
      Log.e(TAG, "Failed to read System Property " + propName, exception);
      return "";
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException exception) {
          // ignoring this exception
        }
      }
      if (process != null) {
        process.destroy();
      }
    }
  }

  /**
   * Lazy and unsynchronized. After onDestroy the next call builds a fresh helper with an empty
   * map, which needs init again.
   */
  public static IAPHelper getInstance() {
    if (instance == null) {
      instance = new IAPHelper();
    }
    return instance;
  }

  /**
   * The tracker must be non-null and give an app context. With a null publicKey only the tracker
   * is stored, so mBillingClient stays null. If two entries share a SKU id, the later one wins.
   * loadData has to run after the map is filled, because it only reads keys already in it.
   */
  public void initWithProductIdentifiers(String publicKey,
                                         List<SkuDetails> productIdentifiers, Tracker tracker) {
    this.tracker = tracker;
    if (publicKey == null) {
      Log.w(TAG, "THIS LOOKS TO BE A PAID APP NO NEED FOR IAP's");
      return;
    }
    this.publicKey = publicKey;

    for (SkuDetails productIdentifier : productIdentifiers) {
      skuDetailsMap.put(productIdentifier.getSku(), productIdentifier);
    }

    loadData();

    Log.d(TAG, "Creating IAB helper.");
    // Registering this class as the listener routes every purchase result to onPurchasesUpdated.
    mBillingClient = BillingClient.newBuilder(tracker.getAppContext())
                                  .enablePendingPurchases().setListener(this).build();

    /**
     * Start the connection to the Service that responds for the billing & rewards of IAP
     */
    BillingClientStateListener billingClientStateListener;
    billingClientStateListener = new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        // Any other result code is ignored, and the disconnect callback is empty, so the flags
        // stay as loadData restored them.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          // The BillingClient is ready. You can query purchases here.
          Log.i(TAG, "The Billing setup is finished and we have a good connection!");
          onSuccessfulConnection();
        }
      }

      @Override
      public void onBillingServiceDisconnected() {
      }
    };
    mBillingClient.startConnection(billingClientStateListener);
  }

  private void onSuccessfulConnection() {
    // Getting the products List
    List<String> skuList = new ArrayList<>();
    List<String> skuSubList = new ArrayList<>();

    // Every type other than INAPP, including null, is queried as a subscription.
    for (SkuDetails skuDetails : skuDetailsMap.values()) {
      if (BillingClient.SkuType.INAPP.equals(skuDetails.getItemType())) {
        skuList.add(skuDetails.getSku());
      } else {
        skuSubList.add(skuDetails.getSku());
      }
    }

    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
    // The two queries run independently, and each passes its own type on so that queryPurchases
    // looks at the matching kind of purchase.
    mBillingClient.querySkuDetailsAsync(params.build(),
        new SkuDetailsResponseListener() {
          @Override
          public void onSkuDetailsResponse(BillingResult billingResult,
                                           List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
            handleSKUDetailsResponse(billingResult.getResponseCode(), skuDetailsList,
                BillingClient.SkuType.INAPP);
          }
        });

    SkuDetailsParams.Builder subParams = SkuDetailsParams.newBuilder();
    subParams.setSkusList(skuSubList).setType(BillingClient.SkuType.SUBS);

    mBillingClient.querySkuDetailsAsync(subParams.build(),
        new SkuDetailsResponseListener() {
          @Override
          public void onSkuDetailsResponse(BillingResult billingResult,
                                           List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
            handleSKUDetailsResponse(billingResult.getResponseCode(), skuDetailsList,
                BillingClient.SkuType.SUBS);
          }
        });
  }

  /**
   * The method that is responsible for handling SKU Response
   *
   * @param response       - The Response code for the SKU Detail response
   * @param skuDetailsList - The List of SKU Detials
   * @param skuType        - The type of SKU
   */
  private synchronized void handleSKUDetailsResponse(int response,
                                                     List<com.android.billingclient.api.SkuDetails> skuDetailsList, String skuType) {
    // Synchronized on the helper, so the INAPP and SUBS responses never update the shared entries
    // at the same time.
    Log.d(TAG, "Query inventory finished: " + skuType);
    // A null instance means onDestroy has run, so late responses are dropped.
    if (instance == null) {
      return;
    }

    if (response != BillingClient.BillingResponseCode.OK) {
      complain("Failed to query inventory: " + response);
      return;
    }

    Log.w(TAG, "Query inventory was successful.");
    Log.w(TAG, "Initializing the SKU DETILAs");

    // Owned purchases of the same type, read once and checked against every returned entry.
    Purchase.PurchasesResult purchasedItemsResult = mBillingClient.queryPurchases(skuType);

    for (com.android.billingclient.api.SkuDetails skuDetails : skuDetailsList) {

      // SKUs that the store returns but that were never configured are skipped.
      final SkuDetails skuDetailsLocal = skuDetailsMap.get(skuDetails.getSku());
      if (skuDetailsLocal == null) {
        continue;
      }

      skuDetailsLocal.copyFrom(skuDetails);
      Log.w(TAG, "SKU Details: " + skuDetails);

      skuDetailsLocal.updateIsPurchased(purchasedItemsResult);
      // When the consume call answers, the entry is marked not purchased and all flags are saved
      // again.
      if (isDebugIAP && skuDetailsLocal.isPurchased()) {

        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
          @Override
          public void onConsumeResponse(BillingResult billingResult, String s) {
            Log.i(TAG, "Purchase consumed and now you can be happy about it: " + s);
            skuDetailsLocal.setPurchased(null);
            saveData();
          }
        };
        ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                         .setPurchaseToken(skuDetailsLocal.getPurchasedToken())
                         .build();
        mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
      }

      Log.d(TAG,
          "INVENTORY DATA data sku: " + skuDetailsLocal.getSku() + " isPurchased = " +
          skuDetailsLocal.isPurchased());
    }
  }

  /**
   * Initiate the IAP with given Product Identifier
   *
   * @param productIdentifier - The ProductIdentifier that will be used for purchase
   */
  public void buyProduct(String productIdentifier) {
    // An item already marked as owned goes straight to productUnlocked, with no billing flow. Any
    // Throwable from the lookup or the launch ends in complain.
    try {
      Activity activity = tracker.getActivity();
      Log.w(TAG, "The activity INstance for purchase: " + activity);

      SkuDetails item = skuDetailsMap.get(productIdentifier);
      if (item != null && item.isPurchased()) {
        Log.w(TAG, "Product: " + item.getSku() + " is purchased: " + item.isPurchased());
        IAPHelperCallback.productUnlocked(productIdentifier);
        return;
      }

      BillingFlowParams flowParams =
          BillingFlowParams.newBuilder().setSkuDetails(item.getSkuDetails()).build();

      // The outcome comes back asynchronously through onPurchasesUpdated, not through this method.
      mBillingClient.launchBillingFlow(activity, flowParams);
    } catch (Throwable exc) {
      complain("Error launching purchase flow. Another async operation in progress.");
      Log.e(TAG, "Error launching purchase flow. Another async operation in progress.", exc);
    }
  }

  /**
   * Error reporting only writes to the log, and alert logs at debug level.
   */
  void complain(String message) {
    Log.e(TAG, "**** TrivialDrive Error: " + message);
    alert("Error: " + message);
  }

  void alert(String message) {
    Log.d(TAG, "Showing alert dialog: " + message);
  }

  /**
   * Pending listeners check this static field and stop once it is null.
   */
  public void onDestroy() {
    instance = null;
  }

  /**
   * Writes one boolean per SKU id into a preferences file named after the application, the same
   * file that loadData reads. apply writes it in the background.
   */
  void saveData() {

    /*
     * WARNING: on a real application, we recommend you save data in a secure way to
     * prevent tampering. For simplicity in this sample, we simply store the data using a
     * SharedPreferences.
     */
    SharedPreferences sharedPreferences = tracker.getAppContext()
                                                 .getSharedPreferences(tracker.getApplicationName(), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();
    for (String key : skuDetailsMap.keySet()) {
      SkuDetails skuDetails = skuDetailsMap.get(key);
      editor.putBoolean(key, skuDetails.isPurchased());
      Log.i(TAG, "SAVED data: " + "Key = " + key + " isPurchased = " +
                 String.valueOf(skuDetails.isPurchased()));
    }
    editor.apply();

  }

  /**
   * Keys that are missing read as false. This runs before the store answers, so the flags reflect
   * the last save until the inventory query updates them.
   */
  void loadData() {
    SharedPreferences sharedPreferences = tracker.getAppContext()
                                                 .getSharedPreferences(tracker.getApplicationName(), Context.MODE_PRIVATE);

    for (SkuDetails skuDetails : skuDetailsMap.values()) {
      boolean isPurchased = sharedPreferences.getBoolean(skuDetails.getSku(), false);
      skuDetails.setPurchased(isPurchased);
    }
  }

  /**
   * Requests the product details for the IAP Products given
   *
   * @return The Product details for the SKU
   */
  public String requestProductDetails() {
    // Builds an array like
    // [{"localizedTitle":…,"productIdentifier":…,"formattedPrice":…,"type":…,"purchased":…}] in
    // HashMap order. On a JSONException, the entries added so far are still returned.
    JSONArray jsonArray = new JSONArray();
    try {
      for (SkuDetails skuDetails : skuDetailsMap.values()) {
        JSONObject jsonObject = new JSONObject();
        Log.e(TAG, "SKU DETAILS: " + skuDetails);

        jsonObject.put("localizedTitle", skuDetails.getTitle());
        jsonObject.put("productIdentifier", skuDetails.getSku());
        jsonObject.put("formattedPrice", skuDetails.getPrice());
        jsonObject.put("type", skuDetails.getTypeInt());
        jsonObject.put("purchased", skuDetails.isPurchased());

        jsonArray.put(jsonObject);
      }
    } catch (JSONException jsonException) {
      Log.e(TAG, "Error while converting the products", jsonException);
    }
    String str = jsonArray.toString();
    Log.e(TAG, "JSON SKU DETAILS: " + str);
    return str;
  }

  /**
   * The implementation for the Listener interface called when the purchase results are updated.
   *
   * @param billingResult - provides the information on the Billing Response for the purchases
   *                      update.
   * @param purchaseList  - The List of Purchases.
   */
  @Override
  public void onPurchasesUpdated(final BillingResult billingResult,
                                 List<Purchase> purchaseList) {
    Log.d(TAG, "Purchase finished: " + billingResult.getResponseCode() + ", purchase: " +
               purchaseList);

    if (instance == null) {
      return;
    }

    // An OK code with a null list is handled as a failure, as are cancellations and every other
    // code.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
        purchaseList != null) {
      for (Purchase purchase : purchaseList) {
        handlePurchase(purchase);
      }
    } else {
      IAPHelperCallback.purchaseFailed();
      complain("Error purchasing: " + billingResult.getResponseCode());
    }
  }

  /**
   * Only PURCHASED purchases are handled, so pending ones do nothing here. The signature is
   * checked before acknowledging, so a purchase that fails the check is never acknowledged.
   */
  private void handlePurchase(Purchase purchase) {
    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      if (!isSignatureValid(purchase)) {
        IAPHelperCallback.purchaseFailed();
        complain("Purchase signature verification failed.");
        return;
      }
      // Acknowledge the purchase if it hasn't already been acknowledged.
      acknowledgePurchase(purchase);

      // A single purchase can cover several SKUs, and each one is logged and unlocked.
      for (String purchasedProductId : purchase.getSkus()) {
        SkuDetails skuDetails = skuDetailsMap.get(purchasedProductId);
        if (skuDetails != null) {
          tracker.logPurchaseEvent(purchasedProductId, skuDetails.getPriceAmountMicros(),
              skuDetails.getPriceCurrencyCode());
          skuDetails.setPurchased(purchase);
          IAPHelperCallback.productUnlocked(skuDetails.getSku());
          Log.w(TAG, "IAP UNLOCKED: " + skuDetails.getSku() + " Purchased: " +
                     skuDetails.isPurchased());
        } else {
          // Product is not among the configured SKUs.
          tracker.logPurchaseEvent(purchasedProductId, 0, "USD");
        }
      }
      Log.d(TAG, "Purchase successful.");

      Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
      alert("Thank you for upgrading to premium!");
      // The flags are saved once, after every SKU of this purchase has been marked.
      saveData();
    }
  }

  /**
   * Decodes the stored key, then checks the Base64 signature with SHA1withRSA over the UTF-8 bytes
   * of the purchase's original JSON. Any exception, including a malformed or null key, returns
   * false, which rejects the purchase.
   */
  private boolean isSignatureValid(Purchase purchase) {
    try {
      byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
      Signature verifier = Signature.getInstance("SHA1withRSA");
      verifier.initVerify(key);
      verifier.update(purchase.getOriginalJson().getBytes("UTF-8"));
      return verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
    } catch (Exception exception) {
      Log.e(TAG, "Failed to verify purchase signature", exception);
      return false;
    }
  }

  private void acknowledgePurchase(final Purchase purchase) {
    // Purchases that are already acknowledged are skipped. The callback only logs success.
    if (purchase.isAcknowledged()) {
      return;
    }

    AcknowledgePurchaseParams acknowledgePurchaseParams =
        AcknowledgePurchaseParams.newBuilder()
                                 .setPurchaseToken(purchase.getPurchaseToken())
                                 .build();
    AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
      @Override
      public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
          Log.w(TAG, "Purchase was successfully acknowledged!: " + purchase.getSkus());
        }
      }
    };
    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
  }

}
