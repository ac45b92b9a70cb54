package com.dumadu.iab.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.vending.billing.BillingStore;
import com.talrono.gp.pingpongtennis.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IabHelperTest {

    @Test
    public void consumeTakesOnlyAnOwnedToken() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BillingStore store = new BillingStore(context);
        Host.install(store);
        IabHelper helper = new IabHelper(context, "");
        final List<Boolean> results = new ArrayList<>();
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        String token = store.addPurchase(context.getPackageName(), "com.pingpongtennis.coins500");
        Purchase purchase = new Purchase("{\"productId\":\"com.pingpongtennis.coins500\",\"purchaseToken\":\"" + token + "\"}");
        IabHelper.OnConsumeFinishedListener listener = new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase consumed, IabResult result) {
                results.add(result.isSuccess());
            }
        };
        helper.consumeAsync(purchase, listener);
        helper.consumeAsync(purchase, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, false), results);
    }
}
