/*
 * Helpers that drive the app under Robolectric the way a user would, then wait for it. Most
 * actions end in settle(), which keeps running the main looper and polling the AsyncTask pool
 * until background work has stopped, so callers can read views right away. start() brings up
 * Portal and a new activity. login() is pressLogin() followed by settle(). restored() rebuilds the
 * activity from state that has been through a Parcel. The view helpers cast what they find by id,
 * so a missing view or a view of another type ends in an exception.
 */
package com.dallevan.libr;

import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Drives the app as a person would: starts it, logs in, waits for its background work. */
final class Ui {
    static MainActivity start() throws Exception {
        Portal.start();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before every round. There are at most 800 rounds of 25 ms,
        // about 20 seconds, after which the loop stops without failing.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last idle runs whatever the final round, or the timeout, left queued on the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until no AsyncTask runs or waits and nothing is due, however long the portal takes. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quiet = {0};
        settle(() -> {
            // The pool must have nothing running or queued, and the looper must be idle, on four
            // checks in a row. A single quiet check could fall between a task ending and the
            // result it posts to the main looper.
            quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
            return quiet[0] > 3;
        });
    }

    /** The screen as the system brings it back after keeping its saved state in a Parcel (the process was killed). */
    static MainActivity restored(MainActivity activity) throws InterruptedException {
        Bundle state = new Bundle();
        // Passing the saved Bundle through a Parcel makes every value go through real parcelling,
        // as it would after the process dies. Handing the Bundle over directly would keep live
        // object references.
        new Instrumentation().callActivityOnSaveInstanceState(activity, state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        // Reading has to start from the beginning of the data just written.
        parcel.setDataPosition(0);
        // The app's class loader is needed so that the app's own Parcelable classes in the state
        // can be read back.
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup(parcel.readBundle(MainActivity.class.getClassLoader())).get();
        settle();
        return back;
    }

    static void menu(MainActivity activity, int id) throws InterruptedException {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        // The looper is idled only once, so background work started by the menu item is not waited
        // for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the login dialog from the menu, types the credentials, presses Login and waits for the portal. */
    static void login(MainActivity activity, String user, String password) throws InterruptedException {
        pressLogin(activity, user, password);
        settle();
    }

    static String snackbar(MainActivity activity) {
        View text = activity.findViewById(R.id.sb__text);
        // Gives null when the activity has no snackbar text view, meaning no snackbar is shown.
        return text == null ? null : ((TextView) text).getText().toString();
    }

    /** Opens the login dialog from the menu, types the credentials and presses Login. */
    static void pressLogin(MainActivity activity, String user, String password) throws InterruptedException {
        menu(activity, R.id.menu_item_login);
        // This relies on the menu item adding the dialog under this exact tag; any other tag gives
        // null and the next line fails.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("LoginDialogFragment");
        ((EditText) dialog.getDialog().findViewById(R.id.matriculation_number_edit_text)).setText(user);
        ((EditText) dialog.getDialog().findViewById(R.id.password_edit_text)).setText(password);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }


    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The day so many days from today, as the portal writes dates. */
    static String day(int days) {
        // Day comes before month, and both are padded to two digits, so the result matches the
        // deadline text that TaxesTest compares against.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }
}
