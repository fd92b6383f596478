/*
 * Walks the app from its launcher activity. Each screen the app starts is built and set up, its
 * visible texts and hints are printed, and settle waits for the next started intent. An
 * AlertDialog is printed once, when it is new and showing. When a login screen starts nothing and
 * the account property is set, the screen's fields are filled, login is clicked and the walk goes
 * on. The loop ends when a screen starts no further activity.
 */
package com.talnetec.scimu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.misarel.safekb.PasswordEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the stand-in server, launches the manifest's launcher
 * activity under Robolectric and follows the screens it reaches, printing what each shows. With
 * -Daccount=... -Dpassword=... it logs in on the login screen and goes on.
 */
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        Application app = (Application) App.getAppContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        AlertDialog shownDialog = null;
        // Each pass handles one screen, and the next intent comes from settle.
        while (intent != null) {
            // The class named in the intent must be an Activity subclass, or asSubclass throws.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            print("screen " + screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
            intent = settle(app);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // shownDialog holds the last dialog printed, so a dialog that stays on top is not
            // printed again on later screens.
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                print("dialog", dialog.getWindow().getDecorView());
            }
            // Logs in only when this screen started nothing, has the login button and an account
            // property was given.
            if (intent == null && screen.findViewById(R.id.btn_login) != null && System.getProperty("account") != null) {
                ((EditText) screen.findViewById(R.id.edt_account)).setText(System.getProperty("account"));
                ((PasswordEditText) screen.findViewById(R.id.edt_password)).setRawText(System.getProperty("password"));
                // The password is set raw, bypassing the secure keyboard.
                screen.findViewById(R.id.btn_login).performClick();
                System.out.println("  (logged in as " + System.getProperty("account") + ")");
                intent = settle(app);
                dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) {
                    shownDialog = dialog;
                    print("dialog", dialog.getWindow().getDecorView());
                }
            }
        }
    }

    /** Lets timers and background work run; returns the next screen started, if any. */
    private static Intent settle(Application app) throws InterruptedException {
        // Runs at most ten rounds, each advancing the main looper one second and sleeping 200 ms
        // for background threads. It stops early once a started activity is queued, so the worst
        // case is ten seconds of looper time.
        for (int i = 0; i < 10 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(200);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    private static void print(String title, View root) {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println(title + ":" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden views and everything under them are left out of the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint. An empty field with hint H prints as [H…], so input fields can
            // be told apart from labels.
            if (text.length() > 0) {
                texts.append(" [").append(text).append(']');
            } else if (hint != null) {
                texts.append(" [").append(hint).append("…]");
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
