/*
 * Stand-in for the Play Store's in-app billing service. It answers unpaid: it supports in-app
 * items, owns nothing until a test's own call adds a purchase, answers a buy request with its
 * purchase screen, whose answer carries no purchase, and signs nothing.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingStore extends IInAppBillingService.Stub {

    private static final String TAG = "BillingStore";
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context context;
    /** Owned purchases' JSON by purchase token. */
    private final Map<String, String> owned = new LinkedHashMap<>();
    private int purchases;

    public BillingStore(Context context) {
        this.context = context;
    }

    /** Makes the store own an unsigned purchase of sku; returns its token. */
    public String addPurchase(String packageName, String sku) throws JSONException {
        String token = "token" + ++purchases;
        owned.put(token, new JSONObject().put("packageName", packageName).put("productId", sku)
                .put("purchaseToken", token).toString());
        return token;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.i(TAG, "isBillingSupported " + apiVersion + " " + packageName + " " + type);
        // Google Play's version 3 service also supports the subs type, while this stub reports it
        // as unavailable.
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Log.i(TAG, "getPurchases " + packageName + " " + type + ": " + owned.size() + " owned");
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        // Unlike Play, there is no INAPP_PURCHASE_ITEM_LIST of SKUs and no continuation token, and
        // type and continuationToken are ignored, so every query lists the same purchases.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(owned.size(), "")));
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i(TAG, "getBuyIntent " + packageName + " " + sku + " " + type);
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending").putExtra("sku", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Log.i(TAG, "consumePurchase " + packageName + " " + purchaseToken);
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
