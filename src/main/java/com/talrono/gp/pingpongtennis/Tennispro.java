/*
 * Hosts a Unity game view in an Android activity and gives the game static entry points for AdMob
 * banners and interstitials, in-app purchases, Firebase analytics and Google Play Games. Most
 * static methods build a Message and pass it straight to the shared handler built in onCreate. Its
 * cases wrap the view work in runOnUiThread. Results go back to Unity through UnitySendMessage to
 * the "ExternalInterfaceHandler" object. The statics handler, billingHelper, mGoogleApiClient,
 * activity, editor and mFirebaseAnalytics are assigned only in onCreate, so those entry points
 * rely on onCreate having run. RemovedAds, set only by the billing listeners, gates the ad paths.
 */
package com.talrono.gp.pingpongtennis;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrobex.sdk.billing.helpers.WalletUtils;
import com.evrobex.util;
import com.dumadu.google.playgames.BaseGameUtils;
import com.dumadu.iab.util.IabHelper;
import com.dumadu.iab.util.IabResult;
import com.dumadu.iab.util.Inventory;
import com.dumadu.iab.util.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Implements the Play Games connection callbacks, so the client built in onCreate reports
 * connects, suspensions and failures back to this activity.
 */
public class Tennispro extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {


    /**
     * Static so the static listeners and purchaseItem can reach it. It is created in onCreate and
     * disposed in onDestroy.
     */
    private static IabHelper billingHelper;

    // In App Ids
    private static final String REMOVE_ADS_SKU = "com.pingpongtennis.removeads";
    /**
     * The coin SKUs are consumed after purchase in purchaseFinishedListener so they can be bought
     * again; REMOVE_ADS_SKU is never consumed and stays in the inventory.
     */
    private static final String COINS_SKU_500 = "com.pingpongtennis.coins500";
    private static final String COINS_SKU_1100 = "com.pingpongtennis.coins1100";
    private static final String COINS_SKU_2500 = "com.pingpongtennis.coins2500";
    private static final String COINS_SKU_4000 = "com.pingpongtennis.coins4000";
    private static final String COINS_SKU_7000 = "com.pingpongtennis.coins7000";
    private static final String COINS_SKU_16000 = "com.pingpongtennis.coins16000";

    /**
     * Request code for launchPurchaseFlow; the purchase result returns through onActivityResult,
     * where billingHelper.handleActivityResult claims it.
     */
    private static final int RC_INAPP = 20001;


    /**
     * Runs only for coin purchases. Unity hears about a coin purchase only after consumption ends,
     * so a purchase that succeeded but failed to consume is reported to Unity as "false".
     */
    private static IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {
                purchaseSuccess();
            } else {
                purchaseFailure();
            }
        }
    };
    /**
     * Handed to the IabHelper constructor in onCreate.
     */
    private static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlN3CFqEzAw/UhzMy0VZz/VVucJrMkJJ7ac+brCqP2fW0+y5vMzGG/svpKB9xPG20461LUAUel+rxmAHym3XCri8VfXtQ8uZhcAsZxD8/HIuMGkiWD5gEO5LtkL4ECKND3tKgOUH7dihJeAFwG2S1xNP3bjJ1a0MX6NcEW5aiDNSBpSQmdD6fyD60ESgICXkvU4xcdd6+7Pf/791mAa4jc3x4Q0DPPc9d4Rj/kN8+wY3w0V/u7ZoNSdKMCVjl0coexbyie1Pzec9z3EcO79P/4mZTDbinK2n4u8Rz4uL2aBTHPgc2Lf2P2Duv2Q/hAAOfr86pSAu4mZc9Gw9e5YXvCwIDAQAB";
    /**
     * Runs once after billing setup. On a failed query it returns without touching RemovedAds. An
     * owned remove-ads purchase sets the flag and reports "true" to Unity. Owned but unconsumed
     * coin purchases are not acted on here.
     */
    private static IabHelper.QueryInventoryFinishedListener inventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            if (result.isFailure()) {
                return;
            } else if (inventory.getPurchase(REMOVE_ADS_SKU) != null) {
                RemovedAds = true;
                purchaseSuccess();
            }
        }
    };
    /**
     * A failure reports "false". Remove-ads sets the flag and reports "true" at once. A coin SKU
     * is consumed first, and Unity is told later by consumeFinishedListener. A purchase of any
     * other SKU sends nothing to Unity.
     */
    private static IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                purchaseFailure();
            } else if (purchase.getSku().equals(REMOVE_ADS_SKU)) {
                RemovedAds = true;
                purchaseSuccess();
            } else if (purchase.getSku().equals(COINS_SKU_500)
                    || purchase.getSku().equals(COINS_SKU_1100)
                    || purchase.getSku().equals(COINS_SKU_2500)
                    || purchase.getSku().equals(COINS_SKU_4000)
                    || purchase.getSku().equals(COINS_SKU_7000)
                    || purchase.getSku().equals(COINS_SKU_16000)
                    ) {
                billingHelper.consumeAsync(purchase, consumeFinishedListener);

            }

        }
    };

    private ResultReceiver mStatusReceiver = null;
    private ResultReceiver mIdentificationReceiver = null;

    /**
     * Unity's player view. The lifecycle, configuration, focus and input overrides below all
     * forward to it.
     */
    protected UnityPlayer mUnityPlayer;
    private FrameLayout layout;
    private View mDecorView;
    private static final String TAG = "Callback";

    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Editor on the "AlphonsoMicStatus" preferences, set in onCreate and written by the static
     * micStatus.
     */
    static SharedPreferences.Editor editor;
    /**
     * Holds the last on/off choice made through micStatus; setOptoutOption reads it back.
     */
    static final String KEY_OPTOUT_CLICK = "optout_Click";
    static final String KEY_OPTOUT_CLICK_TEMP = "optout_Click_temp";

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setApplicationContextSDK();
        launchPOA();


        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // requestWindowFeature above must come before any content is set, so it stays ahead of
        // setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unity_game_screen);
        layout = findViewById(R.id.game_view);
        // Detaches the window's own surface for the Unity player and uses a 32-bit pixel format
        // with no alpha channel.
        getWindow().takeSurface(null);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);
        mUnityPlayer.requestFocus();
        // The Unity view is added before the banner container, so the FrameLayout draws the banner
        // on top of the game.
        layout.addView(mUnityPlayer.getView());
        // No ad is requested here. The banner loads only when SHOW_BANNER_TOP or
        // SHOW_BANNER_BOTTOM is handled. Its RelativeLayout wrapper gets FrameLayout's default
        // match-parent size, so the top and bottom alignment rules refer to the whole game area.
        banner = new AdView(this);
        banner.setAdUnitId(getString(R.string.admob_banner));
        RelativeLayout bannerLayout = new RelativeLayout(this);
        bannerLayout.addView(banner);
        layout.addView(bannerLayout);
        // Google Play Games client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                // add other APIs and scopes here as needed
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();
        mDecorView = getWindow().getDecorView();
        // Initializes the ads SDK before onStart issues the first interstitial load.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_interstitial));

        // After an interstitial closes, the exit flag decides between the exit dialog and
        // preloading the next ad. For example, an ad shown from SHOW_EXIT sets exit, so closing it
        // opens nativeExitPopup instead of reloading.
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                if (exit) {
                    nativeExitPopup();
                } else if (!RemovedAds) {
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                adsanalyticsEvent("IntShown", null);
            }

        });
        // Kept static for the permission checks, which need a Context.
        activity = this;
        sharedpreferences = getSharedPreferences("AlphonsoMicStatus", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();


        // In App Initialization

        final List<String> moreSkus = new ArrayList<String>();
        moreSkus.add(REMOVE_ADS_SKU);
        moreSkus.add(COINS_SKU_500);
        moreSkus.add(COINS_SKU_1100);
        moreSkus.add(COINS_SKU_2500);
        moreSkus.add(COINS_SKU_4000);
        moreSkus.add(COINS_SKU_7000);
        moreSkus.add(COINS_SKU_16000);


        billingHelper = new IabHelper(this, base64EncodedPublicKey);

        // Setup is asynchronous. If it fails, no inventory query runs and RemovedAds stays false
        // for the rest of the process.
        billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    return;
                }
                // The true argument asks for SKU details along with owned purchases.
                billingHelper.queryInventoryAsync(true, moreSkus, inventoryFinishedListener);

            }
        });


        // Dispatches on msg.what. Callers invoke handleMessage directly, and runOnUiThread runs a
        // task at once on the UI thread or posts it from another thread, so view calls always
        // happen on the UI thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case INITIALIZE:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;
                    case OPTOUT:

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                        break;

                    case START_ALPHONSO:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;

                    case STOP_ALPHONSO:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;


                    case SHOW_TOAST:
                        // Copied into a final local because a posted runnable may run after a
                        // later call has replaced the static toastmessage.
                        final String text = toastmessage;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Tennispro.this, text, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;

                    case SHOW_INTERSTITIAL:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Logged on every request, even when ads are removed, because it
                                // comes before the RemovedAds check.
                                adsanalyticsEvent("IntGameReq", null);

                                if (!RemovedAds) {
                                    if (interstitial.isLoaded()) {
                                        interstitial.show();
                                    } else {
                                        // A request that finds no ready ad only starts a load;
                                        // nothing shows this ad once it arrives, and it waits for
                                        // the next request.
                                        loadInterstitialAd();
                                    }
                                }

                            }
                        });
                        break;

                    case SHOW_LAUNCH_AD:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                // Unlike SHOW_INTERSTITIAL, "On_Launch" is logged only when ads
                                // are not removed, and "IntGameReq" only when an ad was actually
                                // shown.
                                if (!RemovedAds) {
                                    adsanalyticsEvent("On_Launch", null);

                                    if (interstitial.isLoaded()) {
                                        interstitial.show();
                                        adsanalyticsEvent("IntGameReq", null);


                                    } else {
                                        loadInterstitialAd();
                                    }
                                }
                            }
                        });

                        break;

                    case SHOW_BANNER_TOP:

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Centers the banner horizontally against the top edge, makes it
                                // visible and sends a fresh ad request; each call loads a new ad.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                banner.setLayoutParams(layoutParams);
                                banner.setVisibility(View.VISIBLE);
                                banner.loadAd(new AdRequest.Builder().build());
                            }
                        });
                        break;
                    case SHOW_BANNER_BOTTOM:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same as the top case but aligned to the bottom edge.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                banner.setLayoutParams(layoutParams);
                                banner.setVisibility(View.VISIBLE);
                                banner.loadAd(new AdRequest.Builder().build());

                            }
                        });
                        break;
                    case SHOW_EXIT:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With ads removed the activity finishes at once, with no dialog.
                                // With ads on, a ready interstitial is shown first and exit is
                                // set, so onAdClosed opens the dialog. If no ad is ready, or exit
                                // is already true, the dialog opens directly.
                                adsanalyticsEvent("Exit_ADS", null);

                                if (!RemovedAds) {
                                    if (!exit) {
                                        if (interstitial.isLoaded()) {

                                            interstitial.show();
                                            exit = true;
                                        } else {
                                            nativeExitPopup();
                                        }
                                    } else {
                                        nativeExitPopup();
                                    }
                                } else {
                                    finish();
                                }
                            }
                        });

                        break;


                    case HIDE_BANNER:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // GONE only hides the banner and frees its layout space; the next
                                // show call sends a new request.
                                banner.setVisibility(View.GONE);

                            }
                        });
                        break;

                    case GOOGLE_LOGIN:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed connect goes to onConnectionFailed, which may start the
                                // sign-in resolution.
                                mGoogleApiClient.connect();
                            }
                        });

                        break;

                }
            }
        };

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reconnects on each return to the foreground, since onStop disconnects.
        mGoogleApiClient.connect();

        // Preloads an interstitial on each return to the foreground; loadInterstitialAd skips the
        // load if one is already loading or loaded.
        if (!RemovedAds) {

            loadInterstitialAd();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onDestroy() {
        // Unity is shut down and the billing helper released before the framework's own teardown.
        mUnityPlayer.quit();
        billingHelper.dispose();
        super.onDestroy();

    }

    // Pause Unity
    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();

    }

    // Resume Unity
    @Override
    protected void onResume() {
        super.onResume();

        mUnityPlayer.resume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The billing helper returns true only for results from its own purchase flow; all other
        // results go to the superclass. The Play Games checks below run in either case.
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }


        // reconnect required after the achievements or leaderboards screen; force sign-out
        if (resultCode == 10001 && requestCode == 5001) {
            mGoogleApiClient.disconnect();
        }


        // Cleared on every activity result, purchase results included, so a later
        // onConnectionFailed can start a new resolution.
        mResolvingConnectionFailure = false;
        // Only a successful return from the sign-in resolution reconnects; a cancelled sign-in
        // leaves the client disconnected.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            }
        }

    }

    // Notify Unity of configuration changes.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        // IMMERSIVE_STICKY exists from KitKat on. The flags are reapplied on each focus gain, for
        // example after the exit dialog closes, to hide the system bars again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                mDecorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    // Multiple key events go straight to Unity.
    // Force event injection by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // All other key events take the normal dispatch path and reach onKeyDown and onKeyUp
        // below, which also forward to Unity.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        else
            return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The value injectEvent returns is what tells Android whether the event was consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);

    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);

    }

    /**
     * The dialog cannot be cancelled, so one of the buttons must be pressed. "Yes" finishes the
     * activity. "No" clears exit, so the next exit request can show an interstitial again, and it
     * preloads one if ads are on.
     */
    public void nativeExitPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                exit = false;
                                dialog.cancel();
                                if (!RemovedAds) {
                                    loadInterstitialAd();
                                }
                            }
                        });
        builder.create().show();
    }

    /**
     * The loading and loaded checks keep repeated calls from stacking ad requests. Offline the
     * call does nothing, and the next call tries again.
     */
    private void loadInterstitialAd() {

        if (!interstitial.isLoading() && !interstitial.isLoaded()) {
            if (isNetworkAvailable()) {
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        }
    }

    /**
     * Returns true whenever an active network is reported; the NetworkInfo's connected state is
     * not checked.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * A remove-ads request when RemovedAds is already true hides the banner, reports "true" to
     * Unity and shows a toast without opening billing. Any other request starts the purchase flow,
     * whose result comes back through onActivityResult and purchaseFinishedListener.
     */
    public static void purchaseItem(String item, Activity activity) {
        if (RemovedAds && item.equals(REMOVE_ADS_SKU)) {
            hideBanner(true, activity);
            UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "true");
            showToastMsg("You've already purchased this item", activity);
        } else {
            billingHelper.launchPurchaseFlow(activity, item, RC_INAPP, purchaseFinishedListener, null);
        }
    }

    //native toast
    public static void showToastMsg(String toastmessage, Activity activity) {
        Tennispro.toastmessage = toastmessage;
        Message msg = new Message();
        msg.what = SHOW_TOAST;
        // The message is handled synchronously, so its text is taken before a later call
        // overwrites the static toastmessage.
        handler.handleMessage(msg);
    }


    // native interstitial; 1 requests the launch ad
    public static void showIntrestitial(int adType, Activity activity) {
        // An adType of 1 selects the launch-ad case; any other value, such as 0 or 2, selects
        // SHOW_INTERSTITIAL. With ads removed nothing is dispatched, so no analytics event is
        // logged either.
        if (!RemovedAds) {
            Message msg = new Message();
            if (adType != 1) {
                msg.what = SHOW_INTERSTITIAL;
                handler.handleMessage(msg);
            } else {
                msg.what = SHOW_LAUNCH_AD;
                handler.handleMessage(msg);
            }
        }
    }

    //native banner call
    public static void showBanner(boolean top, Activity activity) {
        // With ads removed, a show request hides the banner instead.
        if (!RemovedAds) {
            if (top) {
                Message msg = new Message();
                msg.what = SHOW_BANNER_TOP;
                handler.handleMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = SHOW_BANNER_BOTTOM;
                handler.handleMessage(msg);
            }

        } else {
            Message msg = new Message();
            msg.what = HIDE_BANNER;
            handler.handleMessage(msg);
        }


    }


    //native banner call
    public static void hideBanner(boolean top, Activity activity) {
        // The top argument is ignored; the single banner is hidden wherever it sits.
        Message msg = new Message();
        msg.what = HIDE_BANNER;
        handler.handleMessage(msg);
    }


    /**
     * msg.what codes for the handler's switch in onCreate.
     */
    private static final int INITIALIZE = 1;
    private static final int OPTOUT = 2;
    private static final int START_ALPHONSO = 3;
    private static final int STOP_ALPHONSO = 4;
    private static final int SHOW_TOAST = 5;
    private static final int SHOW_INTERSTITIAL = 6;
    private static final int SHOW_EXIT = 7;
    private static final int GOOGLE_LOGIN = 8;
    private static final int SHOW_BANNER_TOP = 9;
    private static final int SHOW_BANNER_BOTTOM = 10;
    private static final int HIDE_BANNER = 11;
    private static final int SHOW_VIDEO = 12;
    private static final int SHOW_LAUNCH_AD = 13;
    /**
     * Not persisted. It starts false in each process and becomes true only through the inventory
     * query or a completed remove-ads purchase.
     */
    private static boolean RemovedAds;
    private static Activity activity;
    private InterstitialAd interstitial;
    Toast toast;
    private AdView banner;
    private static Handler handler;
    /**
     * True from the moment an exit interstitial is shown until "No" is pressed in the exit dialog.
     */
    private static boolean exit;
    private static boolean alphonsServiceInitialized;
    /**
     * The last text handed to SHOW_TOAST; showToastMsg and micStatus write it before dispatching.
     */
    static String toastmessage = "";
    SharedPreferences sharedpreferences;


    /**
     * All purchases share this one Unity callback, so the "true" or "false" it receives does not
     * say which SKU it belongs to.
     */
    private static void purchaseSuccess() {
        UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "true");
    }

    private static void purchaseFailure() {
        UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "Receiver", "false");
    }

    /**
     * Stored locally while the client is not connected.
     */
    public static void unlockAchievement(String name, Activity activity) {
        // Offline unlocks are stored under the achievement name, with the value true, in the
        // "GameServices" preferences. commit writes them synchronously.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, name);
        } else {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("GameServices", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(name, true);
            editor.commit();
        }
    }

    public static void showAchievements(Activity activity) {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // 5001 is the request code that onActivityResult checks for the 10001 result before
            // disconnecting.
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 5001);
        } else {
            // When not connected, a connect attempt is made in place of the screen; the player has
            // to call again once signed in.
            Message msg = new Message();
            msg.what = GOOGLE_LOGIN;
            handler.handleMessage(msg);
        }
    }

    /**
     * While not connected, the best score per leaderboard is kept locally. For example, a stored 120
     * followed by a submitted 90 stays 120.
     */
    public static void submitScore(String leaderboard, int score, Activity activity) {

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.Leaderboards.submitScore(mGoogleApiClient, leaderboard, score);
        } else {

            SharedPreferences sharedPreferences = activity.getSharedPreferences("GameServices", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // A missing key reads as 0, so a first offline score of -5 is stored as max(-5, 0) =
            // 0.
            int localScore = sharedPreferences.getInt(leaderboard, 0);
            editor.putInt(leaderboard, Math.max(score, localScore));
            editor.commit();
        }
    }

    /**
     * Like showAchievements: the screen for request 5001, or a sign-in request when not connected.
     */
    public static void showLeaderBoards(Activity activity) {

        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Shares request code 5001 with the achievements screen, so the same disconnect rule
            // in onActivityResult applies.
            activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 5001);
        } else {
            Message msg = new Message();
            msg.what = GOOGLE_LOGIN;
            handler.handleMessage(msg);

        }
    }


    public void adsanalyticsEvent(String event, Activity activity) {


        Log.e("test", "Firebase Analytics: " + event);
        // Logs the event name alone, with no parameters; the line above writes it to the log at
        // error level.
        mFirebaseAnalytics.logEvent(event, null);

    }

    // event format: <prefix>_<event>_<label>
    public static void gameanalyticsEvent(String event, Activity activity) {
        Log.e("test", "Firebase Analytics: " + event);

        // For example, "GA_Level_5" drops "GA" and logs event "Level" with Label "5".
        // StringTokenizer merges adjacent underscores and ignores a fourth token onward. With
        // fewer than three tokens, nextToken throws NoSuchElementException.
        StringTokenizer stringTokenizer = new StringTokenizer(event, "_");
        stringTokenizer.nextToken();
        String gameEvent = stringTokenizer.nextToken();
        String gameLabel = stringTokenizer.nextToken();
        Bundle params = new Bundle();
        params.putString("Label", gameLabel);
        mFirebaseAnalytics.logEvent(gameEvent, params);

    }

    public static void analyticsScreen(String screen, Activity activity) {

    }

    public static void showExitPopUp(Activity activity) {
        // Uses the exit flow in the SHOW_EXIT case: an interstitial first if ready, then the
        // confirmation dialog.
        Message msg = new Message();
        msg.what = SHOW_EXIT;
        handler.handleMessage(msg);
    }

    public static void initialize(Activity activity) {
        Message msg = new Message();
        msg.what = INITIALIZE;
        handler.handleMessage(msg);
    }


    private void updateGameServices(SharedPreferences sharedPreferences) {
    }

    public static void micStatus(boolean status, Activity activity) {
        // Without RECORD_AUDIO granted, the stored choice is left as is and only a toast pointing
        // to the app's permission settings is shown.
        if (checkPermission_RecordAudio()) {
            if (!status) {
                // Turning off stores false and tells Unity "false" here. Turning on stores true
                // and dispatches START_ALPHONSO, but sends Unity no status.
                editor.putBoolean(KEY_OPTOUT_CLICK, false);
                editor.commit();
                if (alphonsServiceInitialized) {
                    Message msg = new Message();
                    msg.what = STOP_ALPHONSO;
                    handler.handleMessage(msg);
                }
                UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "SetMicStatus", "false");
            } else {
                editor.putBoolean(KEY_OPTOUT_CLICK, true);
                editor.commit();
                Message msg = new Message();
                msg.what = START_ALPHONSO;
                handler.handleMessage(msg);
            }
        } else {
            toastmessage = "To revoke microphone permission fully kindly go to Settings-->Apps-->" + activity.getString(R.string.app_name) + "-->Permissions-->Microphone (Enable).";
            Message msg = new Message();
            // SHOW_TOAST shows the toastmessage assigned just above.
            msg.what = SHOW_TOAST;
            handler.handleMessage(msg);
        }
    }


    private static boolean checkPermission_RecordAudio() {
        // Relies on the static activity set in onCreate; before that it has no Context to check
        // against.
        return ContextCompat.checkSelfPermission(activity,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean checkPermission_Location() {
        return ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void setOptoutOption(boolean status) {
        // Unity gets "true" only when the permission is granted, status is false and the stored
        // choice is true. For example, status true always yields "false".
        if (checkPermission_RecordAudio() && !status) {
            if (sharedpreferences.getBoolean(KEY_OPTOUT_CLICK, false)) {
                UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "SetMicStatus", "true");
            } else {
                UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "SetMicStatus", "false");
            }
        } else {
            UnityPlayer.UnitySendMessage("ExternalInterfaceHandler", "SetMicStatus", "false");
        }
    }


    /**
     * Passed to resolveConnectionFailure and matched in onActivityResult to reconnect after
     * sign-in.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Static so the static game-service methods can use it. Those methods check it for null, since
     * it is assigned only in onCreate.
     */
    private static GoogleApiClient mGoogleApiClient;
    /**
     * True while a connection resolution started by onConnectionFailed is pending.
     */
    private boolean mResolvingConnectionFailure = false;

    @Override
    public void onConnected(Bundle bundle) {

        Log.e(TAG, "onConnected() called with: bundle = [" + bundle + "]");

        // Shown on every connect, including the reconnect that onStart triggers after each return
        // to the foreground.
        Toast.makeText(this, "Login Success..", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once whenever the connection is suspended.
        mGoogleApiClient.connect();
        Log.e(TAG, "onConnectionSuspended() called with: i = [" + i + "]");

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        Log.e(TAG, "onConnectionFailed() called with: connectionResult = [" + connectionResult + "]" + connectionResult.getErrorCode());

        // Repeat failures during a pending resolution are ignored so that only one resolution is
        // started.
        if (mResolvingConnectionFailure) {
            // already resolving
            Log.d(TAG, "onConnectionFailed() ignoring connection failure; already resolving.");
            return;
        }
        // The returned flag records whether a resolution was started; it stays set until
        // onActivityResult clears it.
        mResolvingConnectionFailure = BaseGameUtils
                .resolveConnectionFailure(this, mGoogleApiClient,
                        connectionResult, RC_SIGN_IN, 0);
    }


    public void launchPOA() {
        // Initiate POA
        util.startPOA(getApplication(), Tennispro.this);
    }


    public void setApplicationContextSDK() {
        WalletUtils.setContext(getApplicationContext());
    }

}
