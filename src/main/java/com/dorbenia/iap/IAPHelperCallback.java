/*
 * Passes purchase events from Java to native code. Each wrapper calls its JNI method and catches
 * any Throwable, for example an UnsatisfiedLinkError when no native library is bound, so billing
 * callers are never interrupted.
 */
package com.dorbenia.iap;

import android.util.Log;

public class IAPHelperCallback {
  private static final String TAG = "IAPHelperCallback";

  /**
   * Method to notify purchase failure of IAP
   */
  public static void purchaseFailed() {

    try {
      Log.w(TAG, "Before the call");
      onPurchaseFailed();
      Log.w(TAG, "AFTER the call");
    } catch (Throwable e) {
      Log.e(TAG, "GOT THE ERROR ON JNI", e);
    }

  }

  public static void productUnlocked(String productId) {
    try {
      Log.w(TAG, "Before the product unlocked call: " + productId);
      onProductUnlocked(productId);
      Log.w(TAG, "AFTER the product unlocked call: " + productId);
    } catch (Throwable e) {
      Log.e(TAG, "GOT THE ERROR ON JNI", e);
    }
  }

  /**
   * Native Methods to notify the C++ code for IAP callback
   */
  private static native void onPurchaseFailed();

  /**
   * Receives the id of each unlocked SKU, whether it was just bought or was already owned.
   */
  private static native void onProductUnlocked(String productId);
}
