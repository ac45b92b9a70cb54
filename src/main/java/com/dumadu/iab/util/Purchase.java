/*
 * Parses the purchase JSON once, keeping productId as the SKU and purchaseToken as the token that
 * consuming needs. Bad JSON or a missing key throws JSONException.
 */
package com.dumadu.iab.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the purchase JSON that the billing service returned.
 */
public class Purchase {

    private final String sku;
    private final String token;

    public Purchase(String purchaseJson) throws JSONException {
        JSONObject json = new JSONObject(purchaseJson);
        sku = json.getString("productId");
        token = json.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    String getToken() {
        return token;
    }
}
