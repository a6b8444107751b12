/*
 * Holds what one inventory query found, keyed by product id. Verified owned purchases come from
 * queryPurchases, and product details come from querySkuDetails; looking up an absent sku returns
 * null.
 */
package com.quaberio.chaindungeons.lib.InAppBilling;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The owned purchases and the product details that one inventory query found.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public Set<String> getAllOwnedSkus() {
        // Returns the purchase map's live key view, not a copy.
        return mPurchaseMap.keySet();
    }
}
