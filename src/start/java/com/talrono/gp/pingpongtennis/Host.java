/*
 * The start: runs Tennispro in Robolectric as Android and Unity host it, with the billing
 * stand-in bound as the installed Play Store, prints every log line, and takes the host's part
 * from the lines on standard input (see README.md). After each line it prints what a player sees.
 */
package com.talrono.gp.pingpongtennis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.android.vending.billing.BillingStore;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Runs as one JUnit test so that Robolectric's runner provides the Android environment; main runs
 * that test and exits with 0 on success and 1 otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    /**
     * The order in which tap searches for a matching label and report lists the labels.
     */
    private static final int[] BUTTONS = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};

    private ActivityController<Tennispro> controller;
    private Tennispro activity;
    /**
     * The number of toasts already printed, compared with Robolectric's count to spot a new one.
     */
    private int toasts;
    /**
     * The last dialog printed, compared by identity so that each dialog is printed once.
     */
    private Dialog dialog;
    /**
     * The request code of the last screen started for a result; answer sends its result under this
     * code.
     */
    private int requestCode;
    /**
     * Set once the activity is seen finishing, so that line prints only once.
     */
    private boolean finishing;

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(Host.class).wasSuccessful() ? 0 : 1);
    }

    /** Binds store as the installed Play Store's billing service. */
    static void install(BillingStore store) {
        // The action and package must equal those in IabHelper.startSetup, so that its bindService
        // reaches store.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
    }

    /** Installs store, then creates, starts, resumes and shows Tennispro. */
    static ActivityController<Tennispro> launch(BillingStore store) {
        install(store);
        // setup() takes the activity through create, start, resume and visible; the idle that
        // follows runs work posted during launch, such as IabHelper's posted query result.
        ActivityController<Tennispro> controller = Robolectric.buildActivity(Tennispro.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void run() throws Exception {
        // Sends every log line to standard output as it is written.
        ShadowLog.stream = System.out;
        controller = launch(new BillingStore(RuntimeEnvironment.getApplication()));
        activity = controller.get();
        // Reports once before any input, so the launch state is printed.
        report();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            // Blank lines are neither echoed nor handled.
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                handle(line.trim());
            } catch (InvocationTargetException e) {
                System.out.println("[error] " + e.getCause());
            } catch (RuntimeException e) {
                System.out.println("[error] " + e);
            }
            // Runs posted work before reporting, so a toast or result posted by this line is
            // printed right after its echo.
            shadowOf(Looper.getMainLooper()).idle();
            report();
        }
    }

    private void handle(String line) throws Exception {
        // Splits on single spaces, so doubled spaces produce empty words.
        String[] words = line.split(" ");
        Application application = RuntimeEnvironment.getApplication();
        switch (words[0]) {
            case "key":
                int code = Integer.parseInt(words[1]);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "touch":
                float x = Float.parseFloat(words[1]);
                float y = Float.parseFloat(words[2]);
                // A touch is a down at 0 ms and an up at 10 ms at the same point.
                activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
                break;
            case "rotate":
                Configuration config = new Configuration(activity.getResources().getConfiguration());
                // Portrait turns landscape, and any other orientation turns portrait.
                config.orientation = config.orientation == Configuration.ORIENTATION_PORTRAIT
                        ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                controller.configurationChange(config);
                break;
            case "focus":
                controller.windowFocusChanged(false).windowFocusChanged(true);
                break;
            case "pause":
                // pause stops the activity and resume restarts it, so the two commands must
                // alternate; quit destroys it and leaves later commands acting on a destroyed
                // activity.
                controller.pause().stop();
                break;
            case "resume":
                controller.restart().resume();
                break;
            case "quit":
                controller.pause().stop().destroy();
                break;
            case "grant":
                // A name without a dot gets the platform prefix, so grant RECORD_AUDIO grants
                // android.permission.RECORD_AUDIO.
                shadowOf(application).grantPermissions(words[1].contains(".") ? words[1] : "android.permission." + words[1]);
                break;
            case "tap":
                // The rest of the line is the label, so labels with spaces work.
                tap(line.substring("tap ".length()));
                break;
            case "answer":
                // Sends the given result code with no data to the last started screen, for example
                // answer 0 for RESULT_CANCELED or answer -1 for RESULT_OK.
                shadowOf(activity).callOnActivityResult(requestCode, Integer.parseInt(words[1]), null);
                break;
            default:
                // Any other first word is taken as the name of a public method on Tennispro.
                call(words[0], line);
        }
    }

    /** Calls Tennispro's public method name with the line's words, the last string taking the rest of the line. */
    private void call(String name, String line) throws Exception {
        // With overloaded names, the first match from getDeclaredMethods is used, and that order
        // is not specified.
        for (Method method : Tennispro.class.getDeclaredMethods()) {
            if (!method.getName().equals(name) || !Modifier.isPublic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // Counts the parameters that consume a word; an Activity parameter takes the running
            // activity instead.
            int wordParameters = 0;
            for (Class<?> type : types) {
                wordParameters += type == Activity.class ? 0 : 1;
            }
            // The limit leaves the rest of the line in the last piece: showToastMsg Hello there
            // against (String, Activity) gives one word parameter, a limit of 2, and the string
            // Hello there.
            String[] words = line.split(" ", wordParameters + 1);
            Object[] arguments = new Object[types.length];
            // word starts at 1 to skip the method name.
            for (int i = 0, word = 1; i < types.length; i++) {
                if (types[i] == Activity.class) {
                    arguments[i] = activity;
                } else if (types[i] == int.class) {
                    arguments[i] = Integer.parseInt(words[word++]);
                } else if (types[i] == boolean.class) {
                    arguments[i] = Boolean.parseBoolean(words[word++]);
                } else if (types[i] == ConnectionResult.class) {
                    // Play services' failure: codes 4 and 6 (sign-in, resolution required) come with the sign-in screen.
                    int code = Integer.parseInt(words[word++]);
                    // Any other code carries no resolution, so resolveConnectionFailure shows its
                    // alert; code 7 shows Sign-in failed. (error 7).
                    arguments[i] = new ConnectionResult(code, code != 4 && code != 6 ? null : PendingIntent.getActivity(
                            activity, 0, new Intent("com.google.android.gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE));
                } else {
                    arguments[i] = words[word++];
                }
            }
            // Static methods are invoked with a null receiver.
            method.invoke(Modifier.isStatic(method.getModifiers()) ? null : activity, arguments);
            return;
        }
        // Printed only when no public method of that name exists.
        System.out.println("[error] no public method " + name);
    }

    private void tap(String text) {
        // Assumes the latest dialog is an AlertDialog.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : BUTTONS) {
            // A dialog that has been dismissed offers no buttons, so a stale label is reported as
            // missing.
            Button button = alert == null || !alert.isShowing() ? null : alert.getButton(which);
            // The label must match exactly, including case.
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        System.out.println("[error] no button " + text + " on screen");
    }

    /** Prints what is new on screen: a toast, a dialog, an activity started, the activity finishing. */
    private void report() {
        // Only the latest toast is printed, so two toasts raised by one line print as one.
        if (ShadowToast.shownToastCount() != toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != dialog) {
            dialog = latest;
            AlertDialog alert = (AlertDialog) latest;
            StringBuilder buttons = new StringBuilder();
            for (int which : BUTTONS) {
                Button button = alert.getButton(which);
                // Buttons without a label are left out of the printed list.
                if (button != null && button.getText().length() > 0) {
                    buttons.append(" [").append(button.getText()).append("]");
                }
            }
            CharSequence title = shadowOf(alert).getTitle();
            // The title and its colon are printed only when a title is set.
            System.out.println("[dialog] " + (TextUtils.isEmpty(title) ? "" : title + ": ") + shadowOf(alert).getMessage() + buttons);
        }
        // Screens started from an IntentSender (store purchase, sign-in) are listed here too.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        if (started != null) {
            // Remembered so that a later answer command replies to this screen.
            requestCode = started.requestCode;
            System.out.println("[started] " + started.intent + " for request " + requestCode);
        }
        if (activity.isFinishing() && !finishing) {
            finishing = true;
            System.out.println("[finishing]");
        }
    }
}
