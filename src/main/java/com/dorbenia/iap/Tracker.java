package com.dorbenia.iap;

import android.app.Activity;
import android.content.Context;

/**
 * What the IAP helper and the rating dialog need from the app: its contexts, its name and its
 * analytics.
 */
public interface Tracker {
  Context getAppContext();

  Activity getActivity();

  /**
   * Names the SharedPreferences that keep the purchased flags.
   */
  String getApplicationName();

  /**
   * The price is in millionths of the currency unit, so 2990000 stands for 2.99.
   */
  void logPurchaseEvent(String productId, long priceAmountMicros, String currency);

  void logEvent(String category, String action, String label);

  void logScreen(String screenName);
}
