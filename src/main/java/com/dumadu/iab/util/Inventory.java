/*
 * Maps each SKU to its purchase. A second purchase with the same SKU replaces the first, and an
 * unknown SKU gives null.
 */
package com.dumadu.iab.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned in-app purchases whose signatures verified, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
