/*
 * Parses one product's JSON from the details list into its id, its price in micros and its
 * currency code, all kept as strings.
 */
package com.quaberio.chaindungeons.lib.InAppBilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the billing service lists them.
 */
public class SkuDetails {
    String mSku;
    String mPriceMicro;
    String mCurrency;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        // Micros are millionths of the currency unit, so 990000 stands for 0.99. A missing field
        // gives an empty string.
        mPriceMicro = o.optString("price_amount_micros");
        mCurrency = o.optString("price_currency_code");
    }

    public String getPriceMicro() {
        return mPriceMicro;
    }

    public String getCurrency() {
        return mCurrency;
    }
}
