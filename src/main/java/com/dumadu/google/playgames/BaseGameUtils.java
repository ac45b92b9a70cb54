/*
 * Turns a failed Play services connection into one of three outcomes: the failure's own resolution
 * screen started for a result, a fresh connect when that screen cannot start, or an alert naming
 * the error code. Only the first returns true, which tells the caller that an answer will arrive
 * under requestCode.
 */
package com.dumadu.google.playgames;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class BaseGameUtils {

    /**
     * Resolves a failed sign-in. A failure that has a resolution starts it for a result under
     * requestCode and returns true; if it cannot start, the client connects again. A failure
     * without one shows the player an alert with its error code. fallbackErrorMessage is a string
     * resource id for that alert's message, or 0 for the plain one.
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                                   ConnectionResult result, int requestCode, int fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // With no screen open to report back, connecting again gives the client a new
                // chance to succeed or to fail once more.
                client.connect();
                return false;
            }
        }
        String message = fallbackErrorMessage != 0 ? activity.getString(fallbackErrorMessage) : "Sign-in failed.";
        // With fallbackErrorMessage 0 and error code 7, the alert reads Sign-in failed. (error 7)
        // and has a single OK button.
        new AlertDialog.Builder(activity)
                .setMessage(message + " (error " + result.getErrorCode() + ")")
                .setNeutralButton(android.R.string.ok, null)
                .create().show();
        return false;
    }
}
