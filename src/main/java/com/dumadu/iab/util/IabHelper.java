/*
 * startSetup binds the billing service and keeps its interface in service, which every later call
 * reads, so setup must finish before any query, purchase or consume, and dispose ends that use.
 * launchPurchaseFlow stores the request code and listener that handleActivityResult later checks
 * and calls, so the activity has to forward its results there. Owned purchases and new purchases
 * both pass through verify before they become Purchase objects. Every outcome becomes an IabResult
 * carrying either a code from the service or one of the negative codes declared here.
 */
package com.dumadu.iab.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to Google Play's in-app billing service, version 3, for items of type "inapp". Purchases
 * count only when their JSON's signature verifies against the app's public key. Each call makes
 * its service call at once and hands its result to the listener on the main thread.
 */
public class IabHelper {

    /**
     * The service's response codes that this class compares with or reports itself; 0 is the only
     * value IabResult counts as success.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * These codes are negative, so IabResult.isSuccess, which tests for 0, reads each of them as a
     * failure.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context context;
    private final String base64PublicKey;
    /**
     * Bound to the main looper whatever thread builds the helper, so posted results always reach
     * listeners on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until onServiceConnected runs, and set back to null on disconnect or dispose;
     * launchPurchaseFlow checks it, so it reports unavailable rather than calling through null.
     */
    private IInAppBillingService service;
    /**
     * Both fields are written by launchPurchaseFlow and read by handleActivityResult, so only the
     * most recent granted purchase flow is matched.
     */
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;
    /**
     * Kept so that dispose can unbind the same connection that startSetup bound.
     */
    private ServiceConnection connection;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
        this.base64PublicKey = base64PublicKey;
    }

    /** Binds the billing service and reports whether it supports in-app items for this app. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    // isBillingSupported returns a service response code, and that code becomes
                    // the setup result, so 0 means in-app items are supported.
                    result = new IabResult(service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP),
                            "Billing setup");
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing setup: " + e);
                }
                Log.d(TAG, result.toString());
                // Service connection callbacks arrive on the main thread, so the setup listener
                // runs there too.
                listener.onIabSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // After a disconnect, launchPurchaseFlow sees a null service and reports billing
                // unavailable.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When the bind fails, no connection callback follows, so the listener is told of
        // unavailability here, synchronously, before startSetup returns.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
        }
    }

    /** Releases the billing service that startSetup bound, once the helper is no longer used. */
    public void dispose() {
        // Requires a prior startSetup call, because connection is assigned only there.
        context.unbindService(connection);
        service = null;
    }

    /**
     * Reads the owned in-app purchases, keeping those whose signatures verify. querySkuDetails and
     * moreSkus ask for the items' store details, which nothing here reads, so they are not fetched.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
        final Inventory inventory = new Inventory();
        IabResult result;
        try {
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            // Any code other than OK skips reading the lists, so the listener receives an empty
            // inventory along with that code.
            int response = owned.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // The two lists are parallel, so signature i belongs to purchase data i.
                for (int i = 0; i < data.size(); i++) {
                    if (verify(data.get(i), signatures.get(i))) {
                        // A JSONException here ends the loop, but purchases added before it stay
                        // in the inventory that is still handed to the listener.
                        inventory.addPurchase(new Purchase(data.get(i)));
                    } else {
                        Log.w(TAG, "Owned purchase dropped, its signature does not verify: " + data.get(i));
                    }
                }
            }
            result = new IabResult(response, "Inventory query");
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Inventory query: " + e);
        } catch (JSONException e) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "Inventory query: " + e);
        }
        final IabResult queryResult = result;
        // Posting delays the listener until the main looper's next turn, even when the call is
        // made on the main thread, so callers see nothing until the looper runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(queryResult, inventory);
            }
        });
    }

    /**
     * Starts the store's purchase screen for sku under requestCode; its answer comes back through
     * handleActivityResult. A refused request fails at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // With no service, the listener is called at once, and the request code and listener are
        // left untouched.
        if (service == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not set up"), null);
            return;
        }
        try {
            Bundle buyIntent = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buyIntent.getInt(RESPONSE_CODE);
            // A refused buy intent is reported immediately, and the earlier request code and
            // listener are kept.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            // These are saved only once the service grants a buy intent, so handleActivityResult
            // matches only a screen that was actually started.
            this.requestCode = requestCode;
            purchaseListener = listener;
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Unable to buy " + sku + ": " + e), null);
        }
    }

    /**
     * Hands the purchase screen's answer to the purchase listener. Returns false for a result that
     * is not for the purchase flow's request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results under any other request code are left for the caller to handle.
        if (requestCode != this.requestCode) {
            return false;
        }
        // Missing data becomes IABHELPER_BAD_RESPONSE, while data without a RESPONSE_CODE extra
        // counts as OK.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
        IabResult result;
        Purchase purchase = null;
        // Any result code other than RESULT_OK reads as a cancel, even when the data carries a
        // response code of its own.
        if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "Purchase canceled");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Purchase failed");
        } else if (!verify(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase signature does not verify");
        } else {
            try {
                // Parsing happens only after verification, so a Purchase is built only from signed
                // JSON.
                purchase = new Purchase(purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase succeeded");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Purchase data: " + e);
            }
        }
        Log.d(TAG, result.toString());
        // Unlike query and consume, this listener is called directly, on the thread that delivered
        // the activity result.
        purchaseListener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Consumes an owned purchase so that its item can be bought again. */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        IabResult result;
        try {
            // The consume response code becomes the result; the purchase's token identifies which
            // owned record to consume.
            result = new IabResult(service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken()),
                    "Consume " + purchase.getSku());
        } catch (RemoteException e) {
            result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Consume " + purchase.getSku() + ": " + e);
        }
        final IabResult consumeResult = result;
        // Posted like the query result, so the listener runs only on a later turn of the main
        // looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, consumeResult);
            }
        });
    }

    /** True only when signature is a valid SHA1withRSA signature of data under the public key. */
    private boolean verify(String data, String signature) {
        // Missing data or a null or empty signature fails before any key work is done.
        if (data == null || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The public key is decoded from base64 again on every call.
            verifier.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            verifier.update(data.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Signature check failed: " + e);
            return false;
        }
    }
}
