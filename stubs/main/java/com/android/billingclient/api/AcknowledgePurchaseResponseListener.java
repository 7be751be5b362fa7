/*
 * Stand-in for the Play Billing service, which is not served here: it answers unpaid. Only the
 * members that the app calls.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
