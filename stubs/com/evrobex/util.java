/*
 * Stand-in for the evrobex SDK's POA start-up: it logs the call.
 */
package com.evrobex;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

public class util {

    public static void startPOA(Application application, Activity activity) {
        Log.i("evrobex", "startPOA " + activity);
    }
}
