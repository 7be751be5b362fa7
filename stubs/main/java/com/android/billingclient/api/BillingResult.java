/*
 * Stand-in for the Play Billing service, which is not served here: it answers unpaid. Only the
 * members that the app calls.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
