/*
 * Holds one product's listing details and its purchase state. The constructor sets only the type,
 * SKU and purchased flag, so price, title and description stay null, and the price in micros stays
 * 0, until copyFrom receives a billing-library listing. The purchase state is set by
 * updateIsPurchased, which scans purchase lists for this SKU and passes the match to
 * setPurchased(Purchase), which keeps the purchase token in step with the flag.
 */
package com.example.android.trivialdrivesample.util;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Represents an in-app product's listing details.
 */
public class SkuDetails
{

    private static final String TAG = "SkuDetails";
    private String mPrice;
    private long mPriceAmountMicros;
    private String mPriceCurrencyCode;
    private String mTitle;
    private String mDescription;
    private String mItemType;
    private String mSku;
    private boolean mPurchased;
    private String mPurchaseToken;
    private com.android.billingclient.api.SkuDetails mSkuDetails;

    public SkuDetails(String itemType, String sku, boolean purchased)
    {
        mItemType = itemType;
        mSku = sku;
        mPurchased = purchased;
    }

    public String getSku()
    { return mSku; }

    public String getPrice()
    { return mPrice; }

    public long getPriceAmountMicros()
    { return mPriceAmountMicros; }

    public String getPriceCurrencyCode()
    { return mPriceCurrencyCode; }

    public String getTitle()
    { return mTitle; }

    public String getDescription()
    { return mDescription; }

    @Override
    public String toString()
    {
        return "SkuDetails:" + mSku + " isPurchased: " + mPurchased;
    }

    public boolean isPurchased()
    {
        return mPurchased;
    }

    public void setPurchased(boolean purchased)
    {
        mPurchased = purchased;
    }

    /**
     * Returns 0 for an in-app item type and 1 for any other value, including a null type.
     */
    public int getTypeInt()
    {
        return (BillingClient.SkuType.INAPP.equals(mItemType) ? 0 : 1);
    }

    public String getItemType()
    {
        return mItemType;
    }

    /**
     * A null listing leaves every field unchanged. The library object is kept so getSkuDetails can
     * hand it back later.
     */
    public void copyFrom(com.android.billingclient.api.SkuDetails skuItem)
    {
        if (null == skuItem)
        {
            return;
        }

        mPrice = skuItem.getPrice();
        mPriceAmountMicros = skuItem.getPriceAmountMicros();
        mPriceCurrencyCode = skuItem.getPriceCurrencyCode();
        mTitle = skuItem.getTitle();
        mDescription = skuItem.getDescription();
        mSkuDetails = skuItem;
    }

    public void updateIsPurchased(Purchase.PurchasesResult result)
    {
        if (result == null)
        {
            return;
        }

        updateIsPurchased(result.getPurchasesList());
    }

    /**
     * Stops at the first purchase whose SKU list contains this SKU. If no purchase matches, the
     * flag and token keep their earlier values rather than being cleared, so a product that is no
     * longer owned still reads as purchased until setPurchased is called.
     */
    public void updateIsPurchased(List<Purchase> purchases)
    {
        if (purchases == null)
        {
            return;
        }

        for (Purchase purchase: purchases)
        {
            for (String sku: purchase.getSkus())
            {
                Log.i(TAG, "Updating purchased value for: " + sku);
                if (sku.equals(getSku()))
                {
                    Log.i(TAG, "Updating purchased value for: " + mSku + " Value: " + purchase);
                    setPurchased(purchase);
                    return;
                }
            }
        }

        Log.i(TAG, "Not purchased: " + mSku);
    }

    /**
     * A null purchase marks the item as not purchased and clears the token. Otherwise the flag is
     * set and the token is taken from the purchase.
     */
    public void setPurchased(Purchase purchase)
    {
        if (purchase != null)
        {
            setPurchased(true);
            setPurchasedToken(purchase.getPurchaseToken());
        } else
        {
            setPurchased(false);
            setPurchasedToken(null);
        }
    }

    public void setPurchasedToken(String purchaseToken)
    {
        mPurchaseToken = purchaseToken;
    }

    public String getPurchasedToken()
    {
        return mPurchaseToken;
    }

    public com.android.billingclient.api.SkuDetails getSkuDetails()
    {
        return mSkuDetails;
    }
}
