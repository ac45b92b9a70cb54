/*
 * Stand-in for Google Mobile Ads' full-screen ad. A load gives a blank ad, loaded once the main
 * looper runs; showing it opens it at once and closes it when the main looper runs again, as a
 * player closing it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

    private static final String TAG = "Ads";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        Log.i(TAG, "interstitial loadAd " + adUnitId);
        loading = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                // No listener hears of this load, while Mobile Ads calls onAdLoaded.
                loaded = true;
                Log.i(TAG, "interstitial loaded");
            }
        });
    }

    public void show() {
        if (!loaded) {
            Log.i(TAG, "interstitial show: not loaded");
            return;
        }
        Log.i(TAG, "interstitial show");
        loaded = false;
        adListener.onAdOpened();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "interstitial closed");
                adListener.onAdClosed();
            }
        });
    }
}
