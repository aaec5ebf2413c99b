package com.vallenix.consultancy.biodataworld;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.app.Instrumentation;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Drives the app as a user does: from the launcher, by typing and tapping. */
@RunWith(AppTestRunner.class)
@Config(shadows = AppTest.CopyingInstrumentation.class)
public abstract class AppTest {

    @Before
    public void serverUp() {
        StubServer.start();
        StubServer.reset();
        StubServer.gatewayApproves(false);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; latest toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that the launcher starts, found through the PackageManager. */
    public static Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /** Passes each started intent on as a copy, as the system does when an activity starts another. */
    @Implements(Instrumentation.class)
    public static class CopyingInstrumentation extends ShadowInstrumentation {
        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token, Activity target,
                Intent sent, int requestCode, Bundle options) {
            Parcel parcel = Parcel.obtain();
            sent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Intent intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            return super.execStartActivity(who, thread, token, target, intent, requestCode, options);
        }
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another one of the given type, and opens it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                && started[0].getComponent().getClassName().equals(type.getName()));
        return (T) start(started[0]);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for an alert dialog that is showing, not a progress dialog. */
    public static AlertDialog alert() {
        AlertDialog[] alert = new AlertDialog[1];
        waitFor("a dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && !(dialog instanceof android.app.ProgressDialog) && dialog.isShowing()
                    && (alert[0] = (AlertDialog) dialog) != null;
        });
        return alert[0];
    }

    /** Types into the alert's own text field and taps its positive button. */
    public static void answer(AlertDialog dialog, String text) {
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The code in the latest text or mail the server sent, as the user reads it. */
    public static String otp() {
        Matcher code = Pattern.compile(": (\\d{4,6})").matcher(StubServer.lastMessage());
        if (!code.find()) {
            throw new AssertionError("no code in " + StubServer.lastMessage());
        }
        return code.group(1);
    }

    /** Whether a progress dialog shows or a background task runs: the app is loading. */
    public static boolean busy() {
        if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the spinner offers the item, then picks it. */
    public static void choose(Spinner spinner, String item) {
        int[] index = {-1};
        waitFor(item, () -> {
            if (busy()) {
                return false;
            }
            Adapter adapter = spinner.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                if (adapter.getItem(i).toString().equals(item)) {
                    index[0] = i;
                }
            }
            return index[0] >= 0;
        });
        spinner.setSelection(index[0]);
        // the listener hears of the choice once the spinner is laid out again
        waitFor(item + " chosen", () -> spinner.getSelectedItemPosition() == index[0] && !spinner.isLayoutRequested());
        settle();
    }

    /** Lets what the last step started load, including a load that its screen update starts. */
    public static void settle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            waitFor("loading", () -> !busy());
        }
    }

    /** Logs in from the app's start with the server's seeded employer. */
    public static Activity login(String user, String password) {
        Activity login = launch();
        type(login, R.id.user_id, user);
        type(login, R.id.pwd, password);
        tap(login, R.id.signIn);
        return login;
    }
}
