/*
 * Drives Tennispro through Robolectric with a BillingStore bound as the billing service, and
 * checks what reaches the game through the logs under the Unity, Ads, FirebaseAnalytics, Games and
 * GoogleApiClient tags, along with toasts, dialogs, views and started screens. Each test launches
 * through Host.launch, then acts through Tennispro's public static calls or the activity
 * controller. Some tests call Tennispro's stored listeners directly, so that a purchase arrives as
 * a success without a signature that verifies. Static flags are reset before every test, and
 * posted work runs only on idle(), so several assertions check state both before and after it.
 */
package com.talrono.gp.pingpongtennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.vending.billing.BillingStore;
import com.dumadu.iab.util.IabHelper;
import com.dumadu.iab.util.IabResult;
import com.dumadu.iab.util.Inventory;
import com.dumadu.iab.util.Purchase;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * Run by RobolectricTestRunner, so each test gets an Android application, a main looper and
 * shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class TennisproTest {

    /**
     * The exact log lines for a purchase reported to the game as failed or as succeeded; tests
     * count them or match the log's end against them.
     */
    private static final String RECEIVER_FALSE = "UnitySendMessage ExternalInterfaceHandler Receiver false";
    private static final String RECEIVER_TRUE = "UnitySendMessage ExternalInterfaceHandler Receiver true";
    private static final String REMOVE_ADS = "com.pingpongtennis.removeads";
    /**
     * Response 0, so isSuccess is true; used when a test calls a listener as the helper would
     * after a success.
     */
    private static final IabResult OK = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "test");

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh store.
     */
    private final BillingStore store = new BillingStore(RuntimeEnvironment.getApplication());
    private ActivityController<Tennispro> controller;
    private Tennispro activity;

    /** Tennispro's own static field, for the state a test resets and the listeners it calls. */
    private static Field field(String name) throws Exception {
        // getDeclaredField finds only fields that Tennispro itself declares, and setAccessible
        // lets the test read and write private ones.
        Field field = Tennispro.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Before
    public void resetStatics() throws Exception {
        // Building a new activity does not reset static fields, so a remove-ads purchase or an
        // exit in one test would otherwise carry into the next.
        field("RemovedAds").set(null, false);
        field("exit").set(null, false);
    }

    private static Purchase purchase(String sku, String token) throws Exception {
        // Builds the JSON that Purchase parses, with no signature, so only listeners called
        // directly can receive it.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}");
    }

    /** Tennispro's purchase listener, called as the helper calls it once a signature verifies. */
    private static IabHelper.OnIabPurchaseFinishedListener purchased() throws Exception {
        return (IabHelper.OnIabPurchaseFinishedListener) field("purchaseFinishedListener").get(null);
    }

    private void launch() {
        // Host.launch installs the store before the activity is built, so startSetup binds to it.
        controller = Host.launch(store);
        activity = controller.get();
    }

    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message ends with a newline, so tests can match the end of a log with endsWith.
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** The Unity log from the first message sent to the game's scripts. */
    private static String sentToUnity() {
        String unity = log("Unity");
        // If no message was sent, indexOf gives -1 and substring throws, so callers use this only
        // after a message is expected.
        return unity.substring(unity.indexOf("UnitySendMessage"));
    }

    /** The banner AdView, in the RelativeLayout that onCreate adds over the game view. */
    private View banner() {
        // Relies on that layout being the game view's second child and the banner its first, so a
        // change to onCreate's order of adding views breaks every banner test.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.game_view)).getChildAt(1)).getChildAt(0);
    }

    private static int count(String text, String part) {
        // split reads part as a regular expression, and the limit -1 keeps trailing empty pieces,
        // so the count of pieces minus one is the number of matches: a\nb\n split on \n gives a, b
        // and an empty piece, so 2.
        return text.split(part, -1).length - 1;
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, such as IabHelper's posted query and consume
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult started() {
        // Takes the next started-for-result screen off the activity's queue, so a second call
        // returns null until another screen starts.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void startCommandLaunchesAndShowsToasts() throws Exception {
        // Standard input and output are swapped for the run and restored in finally, together with
        // ShadowLog.stream, which Host.run points at standard output.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream("showToastMsg Hello there\n".getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            // Host.run reads the single line, handles it, and returns at the end of input.
            new Host().run();
        } finally {
            System.setIn(in);
            System.setOut(out);
            ShadowLog.stream = null;
        }
        String text = printed.toString();
        assertTrue(text, text.contains("I/Unity: view placed in android.widget.FrameLayout"));
        assertTrue(text, text.contains("I/Ads: interstitial loaded"));
        assertTrue(text, text.contains("[toast] Login Success.."));
        assertTrue(text, text.contains("getPurchases com.talrono.gp.pingpongtennis inapp: 0 owned"));
        assertFalse(text, text.contains("UnitySendMessage"));
        // The echoed command is followed directly by its toast, because Host idles and reports
        // after every line.
        assertTrue(text, text.contains("> showToastMsg Hello there\n[toast] Hello there"));
    }

    @Test
    public void lifecycleReachesUnity() {
        launch();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotating to landscape and then regaining focus must leave the immersive sticky flag set
        // on the decor view.
        controller.configurationChange(landscape).windowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        // These transitions should reach the Unity log as pause, resume, pause and quit, in that
        // order, after the focus change.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertTrue(log("Unity").contains("configurationChanged {"));
        assertTrue(log("Unity").endsWith("windowFocusChanged true\npause\nresume\npause\nquit\n"));
    }

    @Test
    public void inputReachesUnity() {
        launch();
        // Five events must each be consumed and injected once: back down, back up, a character
        // event built from a string, a touch, and a hover.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertTrue(activity.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 5, 5, 0)));
        assertEquals(5, count(log("Unity"), "injectEvent"));
    }

    @Test
    public void purchaseScreenAnsweredWithoutPurchaseSendsFalse() {
        launch();
        // The purchase screen starts under 20001; answering it canceled with no data must send
        // only the false message.
        Tennispro.purchaseItem("com.pingpongtennis.coins500", activity);
        ShadowActivity.IntentForResult purchaseScreen = started();
        assertEquals(20001, purchaseScreen.requestCode);
        assertEquals("com.android.vending.billing.PURCHASE", purchaseScreen.intent.getAction());
        shadowOf(activity).callOnActivityResult(20001, Activity.RESULT_CANCELED, null);
        assertEquals(RECEIVER_FALSE + "\n", sentToUnity());
    }

    @Test
    public void purchaseCountsOnlyWithVerifiedSignature() throws Exception {
        launch();
        // Four answers that must each fail: no data, response 6, response 0 with no signature, and
        // response 0 with a signature the test expects not to verify.
        String purchase = "{\"productId\":\"com.pingpongtennis.removeads\",\"purchaseToken\":\"token1\"}";
        Intent[] answers = {null,
                new Intent().putExtra("RESPONSE_CODE", 6).putExtra("INAPP_PURCHASE_DATA", purchase),
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase),
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
                        .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl")};
        for (Intent answer : answers) {
            Tennispro.purchaseItem(REMOVE_ADS, activity);
            // An answer under 5001, the code the game screens use in the tests below, goes first
            // and must not be read as the purchase answer.
            shadowOf(activity).callOnActivityResult(5001, Activity.RESULT_OK, answer);
            // The real answer goes to whatever request code the purchase screen was started with.
            shadowOf(activity).callOnActivityResult(started().requestCode, Activity.RESULT_OK, answer);
        }
        idle();
        // One false for each of the four answers, and nothing from the 5001 answers.
        assertEquals(4, count(log("Unity"), RECEIVER_FALSE));
        assertFalse(log("Unity").contains("Receiver true"));
    }

    @Test
    public void removeAdsPurchaseTurnsOffEveryAd() throws Exception {
        launch();
        View banner = banner();
        // Delivers a remove-ads purchase as though it had verified; the game must be told true at
        // once, with no idle needed.
        purchased().onIabPurchaseFinished(OK, purchase(REMOVE_ADS, "token1"));
        assertTrue(log("Unity").endsWith(RECEIVER_TRUE + "\n"));
        String ads = log("Ads");
        Tennispro.showBanner(true, activity);
        // Once ads are removed, showBanner hides the banner instead of showing it.
        assertEquals(View.GONE, banner.getVisibility());
        // Made visible again to check that buying remove-ads a second time hides it once more.
        banner.setVisibility(View.VISIBLE);
        Tennispro.purchaseItem(REMOVE_ADS, activity);
        idle();
        // A second remove-ads purchase starts no store screen, tells the game true again, and
        // shows the already-purchased toast.
        assertNull(started());
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(2, count(log("Unity"), RECEIVER_TRUE));
        assertEquals("You've already purchased this item", ShadowToast.getTextOfLatestToast());
        String events = log("FirebaseAnalytics");
        Tennispro.showIntrestitial(1, activity);
        Tennispro.showIntrestitial(2, activity);
        // Interstitial requests log no analytics events once ads are removed.
        assertEquals(events, log("FirebaseAnalytics"));
        Tennispro.showExitPopUp(activity);
        idle();
        // The exit popup shows no ad and no dialog, and finishes the activity straight away.
        assertEquals(ads, log("Ads"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void coinPackCountsOnlyOnceConsumed() throws Exception {
        launch();
        // The token comes from the store's own owned record, so consuming this purchase finds it.
        Purchase coins = purchase("com.pingpongtennis.coins500", store.addPurchase(activity.getPackageName(), "com.pingpongtennis.coins500"));
        purchased().onIabPurchaseFinished(OK, coins);
        // Nothing reaches the game before idle, because the consume result is posted to the main
        // thread.
        assertFalse(log("Unity").contains("UnitySendMessage"));
        idle();
        assertTrue(log("Unity").endsWith(RECEIVER_TRUE + "\n"));
        // Delivering the same purchase again must report false once its token has already been
        // consumed.
        purchased().onIabPurchaseFinished(OK, coins);
        idle();
        assertTrue(log("Unity").endsWith(RECEIVER_FALSE + "\n"));
    }

    @Test
    public void purchaseWithoutBillingServiceSendsFalse() {
        // Makes bindService return false, so startSetup reports billing unavailable and a purchase
        // must fail without opening a screen.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        launch();
        Tennispro.purchaseItem("com.pingpongtennis.coins1100", activity);
        assertNull(started());
        assertTrue(log("Unity").contains(RECEIVER_FALSE));
    }

    @Test
    public void restoreSendsTrueOnlyForVerifiedRemoveAds() throws Exception {
        // The owned remove-ads record is placed in the store before launch, so the launch query
        // finds it.
        store.addPurchase("com.talrono.gp.pingpongtennis", REMOVE_ADS);
        launch();
        assertTrue(log("BillingStore").contains("getPurchases com.talrono.gp.pingpongtennis inapp: 1 owned"));
        // The record found at launch does not reach the game, and the interstitial still loads
        // once, so ads stay on.
        assertFalse(log("Unity").contains("UnitySendMessage"));
        assertEquals(1, count(log("Ads"), "interstitial loadAd"));
        IabHelper.QueryInventoryFinishedListener restore = (IabHelper.QueryInventoryFinishedListener) field("inventoryFinishedListener").get(null);
        Inventory inventory = new Inventory();
        inventory.addPurchase(purchase(REMOVE_ADS, "token1"));
        // A failed query that still carries remove-ads must send nothing; only a successful query
        // sends true.
        restore.onQueryInventoryFinished(new IabResult(IabHelper.IABHELPER_REMOTE_EXCEPTION, "test"), inventory);
        assertFalse(log("Unity").contains("UnitySendMessage"));
        restore.onQueryInventoryFinished(OK, inventory);
        assertEquals(RECEIVER_TRUE + "\n", sentToUnity());
    }

    @Test
    public void toastsFromUnityThreadKeepTheirTexts() throws Exception {
        launch();
        // Toast calls from another thread must each keep their own text once the main looper runs.
        Thread unity = new Thread(new Runnable() {
            @Override
            public void run() {
                Tennispro.showToastMsg("first", activity);
                Tennispro.showToastMsg("second", activity);
            }
        });
        unity.start();
        unity.join();
        idle();
        assertTrue(ShadowToast.showedToast("first"));
        assertTrue(ShadowToast.showedToast("second"));
    }

    @Test
    public void interstitialPreloadedOnceShownAndReloaded() {
        launch();
        // Stopping and restarting must not load a second interstitial.
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(1, count(log("Ads"), "interstitial loadAd"));
        Tennispro.showIntrestitial(2, activity);
        // showIntrestitial(2) shows the preloaded ad; after idle the ad closes and a new one
        // loads.
        assertTrue(log("Ads").endsWith("interstitial show\n"));
        idle();
        assertTrue(log("Ads").endsWith("interstitial closed\ninterstitial loadAd ca-app-pub-0000000000000000/0000000000\ninterstitial loaded\n"));
        Tennispro.showIntrestitial(1, activity);
        assertTrue(log("FirebaseAnalytics").endsWith("logEvent IntGameReq null\nlogEvent IntShown null\n"
                + "logEvent On_Launch null\nlogEvent IntShown null\nlogEvent IntGameReq null\n"));
    }

    @Test
    public void bannerShowsAtTopOrBottomAndHides() {
        launch();
        View banner = banner();
        Tennispro.showBanner(true, activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // true aligns the banner to the top and false to the bottom, and each call loads an ad,
        // which is why two loadAd lines appear.
        assertNotEquals(0, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP));
        Tennispro.showBanner(false, activity);
        assertNotEquals(0, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertEquals(2, count(log("Ads"), "banner loadAd ca-app-pub-0000000000000000/0000000001"));
        Tennispro.hideBanner(true, activity);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void exitPopupFollowsExitAd() {
        launch();
        // The exit popup first shows the interstitial; its dialog appears only after the ad
        // closes, which happens on idle.
        Tennispro.showExitPopUp(activity);
        assertTrue(log("Ads").endsWith("interstitial show\n"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle();
        AlertDialog afterAd = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit?", shadowOf(afterAd).getMessage());
        // The negative button keeps the app running and must reload the interstitial, giving a
        // second loadAd.
        afterAd.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, count(log("Ads"), "interstitial loadAd"));
        // With the reloaded ad used up by showIntrestitial(2), the exit popup shows its dialog at
        // once, and the show count stays at 2.
        Tennispro.showIntrestitial(2, activity);
        Tennispro.showExitPopUp(activity);
        AlertDialog withoutAd = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(afterAd, withoutAd);
        assertEquals(2, count(log("Ads"), "interstitial show\n"));
        assertFalse(activity.isFinishing());
        // The positive button finishes the activity after idle.
        withoutAd.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void achievementsUnlockAndScreenSignsOutOnReconnectRequired() {
        launch();
        // While signed in, the unlock goes to the Games log and the achievements screen starts
        // under 5001.
        Tennispro.unlockAchievement("first_win", activity);
        Tennispro.showAchievements(activity);
        ShadowActivity.IntentForResult screen = started();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        assertEquals(5001, screen.requestCode);
        // The reconnect-required answer 10001 signs the client out, which appears as a final
        // disconnect.
        shadowOf(activity).callOnActivityResult(5001, 10001, null);
        assertTrue(log("Games").contains("unlock first_win"));
        assertTrue(log("GoogleApiClient").endsWith("disconnect\n"));
    }

    @Test
    public void achievementsAndBestScoresKeptLocallyAndScreensSignInWhileSignedOut() {
        launch();
        // Signing out first with the same 10001 answer makes the later calls keep their data
        // locally.
        shadowOf(activity).callOnActivityResult(5001, 10001, null);
        Tennispro.unlockAchievement("first_win", activity);
        Tennispro.submitScore("board1", 120, activity);
        // A score of 90 after 120 leaves 120 stored, so only the best score is kept.
        Tennispro.submitScore("board1", 90, activity);
        SharedPreferences local = activity.getSharedPreferences("GameServices", Context.MODE_PRIVATE);
        assertTrue(local.getBoolean("first_win", false));
        assertEquals(120, local.getInt("board1", 0));
        Tennispro.showAchievements(activity);
        Tennispro.showLeaderBoards(activity);
        // While signed out, neither screen starts, and each one asks to connect instead, seen as
        // the two connects after the disconnect.
        assertNull(started());
        assertTrue(log("GoogleApiClient").endsWith("disconnect\nconnect\nconnect\n"));
    }

    @Test
    public void leaderboardsSubmitAndScreen() {
        launch();
        Tennispro.submitScore("board1", 120, activity);
        Tennispro.showLeaderBoards(activity);
        ShadowActivity.IntentForResult screen = started();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screen.intent.getAction());
        assertEquals(5001, screen.requestCode);
        assertTrue(log("Games").contains("submitScore board1 120"));
    }

    @Test
    public void signInFailuresResolvedOneAtATime() {
        launch();
        PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("sign-in"), PendingIntent.FLAG_IMMUTABLE);
        // A failure with a resolution starts the sign-in screen under 9001; a second failure while
        // that screen is open must not start another.
        activity.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(9001, started().requestCode);
        activity.onConnectionFailed(new ConnectionResult(4, signIn));
        assertNull(started());
        // Each answer from the screen, canceled or OK, must add one connect line, taking the count
        // to 2 and then to 3.
        shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals(2, count(log("GoogleApiClient"), "connect\n"));
        activity.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(9001, started().requestCode);
        shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_OK, null);
        assertEquals(3, count(log("GoogleApiClient"), "connect\n"));

        // When the sign-in screen cannot be sent, resolveConnectionFailure connects again, giving
        // 4.
        shadowOf(activity).setThrowIntentSenderException(true);
        activity.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(4, count(log("GoogleApiClient"), "connect\n"));
        // Error 7 has no resolution, so the alert shows the plain message with the code.
        activity.onConnectionFailed(new ConnectionResult(7, null));
        assertEquals("Sign-in failed. (error 7)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A suspended connection also connects again, giving 5.
        activity.onConnectionSuspended(1);
        assertEquals(5, count(log("GoogleApiClient"), "connect\n"));
    }

    @Test
    public void gameAnalyticsEventLogsEventWithLabel() {
        launch();
        // The event name is split so that LevelWon becomes the event and Easy goes into the Label
        // parameter.
        Tennispro.gameanalyticsEvent("game_LevelWon_Easy", activity);
        assertTrue(log("FirebaseAnalytics").endsWith("logEvent LevelWon Bundle[{Label=Easy}]\n"));
    }

    @Test
    public void micOptOutStoredOnlyWithPermission() {
        launch();
        // Without the record-audio permission, asking for mic status only shows the toast about
        // revoking it.
        Tennispro.micStatus(true, activity);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To revoke microphone permission fully"));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        activity.setOptoutOption(false);
        Tennispro.micStatus(true, activity);
        activity.setOptoutOption(true);
        activity.setOptoutOption(false);
        shadowOf(activity.getApplication()).denyPermissions("android.permission.RECORD_AUDIO");
        activity.setOptoutOption(false);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        Tennispro.micStatus(false, activity);
        activity.setOptoutOption(false);
        // Each setOptoutOption call and each micStatus call made with the permission granted logs
        // a SetMicStatus message; removing the message prefix leaves only the reported values, in
        // call order.
        String reported = log("Unity").replace("UnitySendMessage ExternalInterfaceHandler SetMicStatus ", "");
        assertTrue(reported, reported.endsWith("\nfalse\nfalse\ntrue\nfalse\nfalse\nfalse\n"));
    }
}
