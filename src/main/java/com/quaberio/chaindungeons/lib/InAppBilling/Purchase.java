/*
 * Parses a signed receipt JSON into its product id and purchase token. It keeps the exact JSON and
 * the signature, which verification and consumption depend on.
 */
package com.quaberio.chaindungeons.lib.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the receipt JSON that the billing service signed.
 */
public class Purchase {
    String mItemType;
    String mSku;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String signature, String originalJson) throws JSONException {
        mItemType = itemType;
        mSignature = signature;
        mOriginalJson = originalJson;
        JSONObject o = new JSONObject(mOriginalJson);
        // optString gives an empty string, not null, when a field is missing. Only invalid JSON
        // throws.
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
