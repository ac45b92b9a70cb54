package com.talrono.gp.pingpongtennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.vending.billing.BillingStore;
import com.google.android.gms.common.ConnectionResult;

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

@RunWith(RobolectricTestRunner.class)
public class TennisproTest {

    private static final String RECEIVER_FALSE = "UnitySendMessage ExternalInterfaceHandler Receiver false";

    private final BillingStore store = new BillingStore(RuntimeEnvironment.getApplication());
    private ActivityController<Tennispro> controller;
    private Tennispro activity;

    private void launch() {
        controller = Host.launch(store);
        activity = controller.get();
    }

    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    private static int count(String text, String part) {
        return text.split(part, -1).length - 1;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void startCommandLaunchesAndShowsToasts() throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream("showToastMsg Hello there\n".getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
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
        assertTrue(text, text.contains("> showToastMsg Hello there\n[toast] Hello there"));
    }

    @Test
    public void lifecycleReachesUnity() {
        launch();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape).windowFocusChanged(true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertTrue(log("Unity").contains("configurationChanged {"));
        assertTrue(log("Unity").endsWith("windowFocusChanged true\npause\nresume\npause\nquit\n"));
    }

    @Test
    public void inputReachesUnity() {
        launch();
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
        Tennispro.purchaseItem("com.pingpongtennis.coins500", activity);
        ShadowActivity.IntentForResult purchaseScreen = started();
        assertEquals(20001, purchaseScreen.requestCode);
        assertEquals("com.android.vending.billing.PURCHASE", purchaseScreen.intent.getAction());
        shadowOf(activity).callOnActivityResult(20001, Activity.RESULT_CANCELED, null);
        assertEquals(RECEIVER_FALSE + "\n", log("Unity").substring(log("Unity").indexOf("UnitySendMessage")));
    }

    @Test
    public void purchaseCountsOnlyWithVerifiedSignature() throws Exception {
        launch();
        String purchase = "{\"productId\":\"com.pingpongtennis.removeads\",\"purchaseToken\":\"token1\"}";
        Intent[] answers = {
                new Intent().putExtra("RESPONSE_CODE", 6).putExtra("INAPP_PURCHASE_DATA", purchase),
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase),
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
                        .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl")};
        for (Intent answer : answers) {
            Tennispro.purchaseItem("com.pingpongtennis.removeads", activity);
            shadowOf(activity).callOnActivityResult(started().requestCode, Activity.RESULT_OK, answer);
        }
        idle();
        assertEquals(3, count(log("Unity"), RECEIVER_FALSE));
        assertFalse(log("Unity").contains("Receiver true"));
    }

    @Test
    public void purchaseWithoutBillingServiceSendsFalse() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        launch();
        Tennispro.purchaseItem("com.pingpongtennis.coins1100", activity);
        assertNull(started());
        assertTrue(log("Unity").contains(RECEIVER_FALSE));
    }

    @Test
    public void restoreDropsUnsignedRemoveAds() throws Exception {
        store.addPurchase("com.talrono.gp.pingpongtennis", "com.pingpongtennis.removeads");
        launch();
        assertTrue(log("BillingStore").contains("getPurchases com.talrono.gp.pingpongtennis inapp: 1 owned"));
        assertFalse(log("Unity").contains("UnitySendMessage"));
        assertEquals(1, count(log("Ads"), "interstitial loadAd"));
    }

    @Test
    public void toastsFromUnityThreadKeepTheirTexts() throws Exception {
        launch();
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
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(1, count(log("Ads"), "interstitial loadAd"));
        Tennispro.showIntrestitial(2, activity);
        assertTrue(log("Ads").endsWith("interstitial show\n"));
        idle();
        assertTrue(log("Ads").endsWith("interstitial closed\ninterstitial loadAd ca-app-pub-0000000000000000/0000000000\ninterstitial loaded\n"));
        Tennispro.showIntrestitial(1, activity);
        assertTrue(log("FirebaseAnalytics").endsWith("logEvent IntGameReq null\nlogEvent IntShown null\n"
                + "logEvent On Launch null\nlogEvent IntShown null\nlogEvent IntGameReq null\n"));
    }

    @Test
    public void bannerShowsAtTopOrBottomAndHides() {
        launch();
        View banner = ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.game_view)).getChildAt(1)).getChildAt(0);
        Tennispro.showBanner(true, activity);
        assertEquals(View.VISIBLE, banner.getVisibility());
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
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            Tennispro.showExitPopUp(activity);
            assertTrue(log("Ads").endsWith("interstitial show\n"));
            idle();
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Do you want to exit?", shadowOf(popup).getMessage());
            assertFalse(activity.isFinishing());
            popup.getButton(button).performClick();
            idle();
        }
        assertEquals(2, count(log("Ads"), "interstitial loadAd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void achievementsUnlockAndScreenSignsOutOnReconnectRequired() {
        launch();
        Tennispro.unlockAchievement("first_win", activity);
        Tennispro.showAchievements(activity);
        ShadowActivity.IntentForResult screen = started();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
        assertEquals(5001, screen.requestCode);
        shadowOf(activity).callOnActivityResult(5001, 10001, null);
        assertTrue(log("Games").contains("unlock first_win"));
        assertTrue(log("GoogleApiClient").endsWith("disconnect\n"));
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
        activity.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(9001, started().requestCode);
        activity.onConnectionFailed(new ConnectionResult(4, signIn));
        assertNull(started());
        shadowOf(activity).callOnActivityResult(9001, Activity.RESULT_OK, null);
        assertEquals(3, count(log("GoogleApiClient"), "connect\n"));

        shadowOf(activity).setThrowIntentSenderException(true);
        activity.onConnectionFailed(new ConnectionResult(4, signIn));
        assertEquals(4, count(log("GoogleApiClient"), "connect\n"));
        activity.onConnectionFailed(new ConnectionResult(7, null));
        assertEquals("Sign-in failed. (error 7)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        activity.onConnectionSuspended(1);
        assertEquals(5, count(log("GoogleApiClient"), "connect\n"));
    }

    @Test
    public void gameAnalyticsEventLogsEventWithLabel() {
        launch();
        Tennispro.gameanalyticsEvent("game_LevelWon_Easy", activity);
        assertTrue(log("FirebaseAnalytics").endsWith("logEvent LevelWon Bundle[{Label=Easy}]\n"));
    }

    @Test
    public void micOptOutStoredOnlyWithPermission() {
        launch();
        Tennispro.micStatus(true, activity);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("To revoke microphone permission fully"));
        activity.setOptoutOption(false);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        Tennispro.micStatus(true, activity);
        activity.setOptoutOption(false);
        Tennispro.micStatus(false, activity);
        activity.setOptoutOption(false);
        assertTrue(log("Unity").endsWith("SetMicStatus false\nUnitySendMessage ExternalInterfaceHandler SetMicStatus true\n"
                + "UnitySendMessage ExternalInterfaceHandler SetMicStatus false\nUnitySendMessage ExternalInterfaceHandler SetMicStatus false\n"));
    }
}
