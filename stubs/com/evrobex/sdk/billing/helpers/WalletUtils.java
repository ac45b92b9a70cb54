/*
 * Stand-in for the evrobex SDK's wallet helper: it logs the context it is given.
 */
package com.evrobex.sdk.billing.helpers;

import android.content.Context;
import android.util.Log;

public class WalletUtils {

    public static void setContext(Context context) {
        Log.i("WalletUtils", "setContext " + context);
    }
}
