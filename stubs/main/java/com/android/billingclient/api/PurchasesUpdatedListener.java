/*
 * Stand-in for the Play Billing service, which is not served here: it answers unpaid. Only the
 * members that the app calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
