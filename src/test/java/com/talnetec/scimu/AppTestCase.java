/*
 * Gives every app test a fresh application. startApp stops the polling helpers, closes the open
 * database, sets singleton and flag static fields back to null or false, runs App.onCreate again
 * and starts a StandInServer on the port named by R.string.server_host. stopServer waits for
 * AsyncTask's pool to drain before stopping that server. The static helpers act like a user: tap
 * sends a down/up touch pair, await idles the main looper while polling a condition, next builds
 * the activity a screen started, and typePassword presses keys on the secure keyboard by content
 * description.
 */
package com.talnetec.scimu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixvaren.android.data.SQLiteStorageManager;
import cn.ixvaren.android.utils.image.select.PickImageStandInActivity;
import cn.ixvaren.android.utils.image.select.SelectImageActivity;
import cn.ixvaren.android.utils.version.util.LatestVersionHelper;
import cn.ixvaren.config.Config;

import com.misarel.safekb.PasswordEditText;
import com.talnetec.scimu.api.biz.Oauth2Biz;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.im.manager.DeviceStatusManager;
import com.talnetec.scimu.im.manager.IMRelatedActivityStatusManager;
import com.talnetec.scimu.im.manager.MessageNotificationManager;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.local.data.UserDao;
import com.talnetec.scimu.model.Auth;
import com.talnetec.scimu.model.NoticeCenter;
import com.talnetec.scimu.model.Token;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.MainActivity;
import com.talnetec.scimu.ui.home.HomeActivity;
import com.talnetec.scimu.util.ui.WebActivity;
import com.talnetec.scimu.util.poll.ConfigPollHelper;
import com.talnetec.scimu.util.poll.PollHelper;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh App (Robolectric keeps static state between tests) and a fresh
 * stand-in server on the address that R.string.server_host names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected StandInServer server;

    @Before
    public void startApp() throws Exception {
        // The polling helpers are stopped first, so polling from an earlier test does not go on
        // into this one.
        PollHelper.getInstance().stopPoll();
        ConfigPollHelper.getInstance().stopPoll();
        // The database is closed before its instance field is cleared; clearing the field alone
        // would drop the reference while leaving the database open.
        SQLiteStorageManager db = ReflectionHelpers.getStaticField(SQLiteStorageManager.class, "instance");
        if (db != null) {
            db.close();
        }
        // Each listed class keeps its singleton in a static field named instance, which is set to
        // null here. If a field is renamed, setStaticField fails and stops the test from starting.
        for (Class<?> singleton : new Class<?>[]{Config.class, SQLiteStorageManager.class, UserDao.class,
                MessageNotificationManager.class, IMRelatedActivityStatusManager.class, DeviceStatusManager.class,
                NoticeCenter.class, JobManagerHolder.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        // Dropping EventBus's default instance discards subscribers registered during earlier
        // tests.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(AppLocalCache.class, "isLogin", false);
        // These flags go back to logged out with no version check running, whatever the last test
        // left.
        ReflectionHelpers.setStaticField(LatestVersionHelper.class, "isCheckingVersion", false);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // The port is parsed from the server_host string, so the app's requests reach this server
        // without any change to its configuration.
        server = new StandInServer(Uri.parse(App.getAppContext().getString(R.string.server_host)).getPort()).start();
    }

    /** Lets the app's background tasks end within this test, so that none reports into the next one. */
    @After
    public void stopServer() throws Exception {
        // Waits until the pool has no active and no queued tasks, then idles the looper so their
        // posted results arrive before the server stops.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Signs the seeded account in on the stand-in server and keeps it as the logged-in user, as login does. */
    public static void loggedIn(String code, String password) throws Exception {
        // Requests an access token from the server, then fetches the user's info with it and
        // caches both as the login would.
        Token token = Oauth2Biz.accessToken(new User(code, password));
        App.cacheAuthInfo(new Auth(token.getAccessToken(), UserBiz.getUserInfo(token.getAccessToken())), true);
    }

    /** MainActivity for the logged-in user, going on as it does behind its signature check (which nothing here passes). */
    public static ActivityController<MainActivity> behindTheSignatureCheck() {
        // The login flag is set before setup, and onPreInit is then called through reflection to
        // run what follows the signature check.
        AppLocalCache.setLogin();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ReflectionHelpers.callInstanceMethod(main.get(), "onPreInit");
        return main;
    }

    /** The campus-community home, opened from the Message tab's header behind the signature check. */
    public static HomeActivity homeFromTheMessageTab() {
        MainActivity main = behindTheSignatureCheck().get();
        // Builds the first row of the message list and clicks it, which must start HomeActivity
        // for next to build.
        ListView groups = (ListView) main.findViewById(R.id.lv_msg_group);
        groups.getAdapter().getView(0, null, groups).performClick();
        return next(main, HomeActivity.class);
    }

    /** The in-app browser on the server's address, its page having called the app's bridge: method(args). */
    public static WebActivity webPageCalls(String method, Object... args) {
        // The url extra points the page at the server root.
        WebActivity page = Robolectric.buildActivity(WebActivity.class, new Intent(App.getAppContext(), WebActivity.class)
                .putExtra("url", AppConfig.SERVER_ROOT_URL)).setup().get();
        // The bridge object is the JavaScript interface registered under the name
        // nativePageListener.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("nativePageListener");
        ReflectionHelpers.ClassParameter<?>[] params = new ReflectionHelpers.ClassParameter<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // Integer arguments are declared as int and all others as String, so the call finds
            // method(String, int) for args ("a", 3).
            params[i] = ReflectionHelpers.ClassParameter.from(args[i] instanceof Integer ? int.class : String.class, args[i]);
        }
        ReflectionHelpers.callInstanceMethod(bridge, method, params);
        return page;
    }

    /** Picks the image file on the stand-in gallery that the app's SelectImageActivity opened, as a user would. */
    public static void pickImage(SelectImageActivity select, File image) {
        // The intent that select started for a result must be ACTION_GET_CONTENT. A copy of it
        // starts PickImageStandInActivity, whose first content child takes the path and whose
        // second child confirms. Its result code and data are then handed back to select.
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        PickImageStandInActivity picker = Robolectric.buildActivity(PickImageStandInActivity.class, new Intent(pick.intent)).setup().get();
        ViewGroup content = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText(image.getAbsolutePath());
        tap(content.getChildAt(1));
        shadowOf(select).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Runs the main looper until cond holds; background work posts its results there. */
    public static void await(Callable<Boolean> cond) throws Exception {
        // Gives up after 20 seconds with an AssertionError. The condition is checked once before
        // any idling.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeping lets background threads progress, and idling then delivers whatever they
            // posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity that `from` started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity removes the intent from the queue, so each started screen is
        // consumed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the view as a finger would. */
    public static void tap(View view) {
        // Both events share one timestamp and the point (1,1) inside the view, so the view sees a
        // press and release, which it treats as a click. Idling afterwards runs whatever the click
        // posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text on the field's own secure keyboard, switching between its panels as a user would. */
    public static void typePassword(PasswordEditText field, String text) {
        tap(field);
        Dialog keyboard = ShadowDialog.getLatestDialog();
        int[] panels = {com.misarel.safekb.R.id.misarel_kb_id_key_switch_kb_letter,
                com.misarel.safekb.R.id.misarel_kb_id_key_switch_kb_num, com.misarel.safekb.R.id.misarel_kb_id_key_switch_kb_sign};
        for (char c : text.toCharArray()) {
            // Cycles through the letter, number and sign switches, tapping only those shown, until
            // a visible key for the character appears.
            for (int i = 0; key(keyboard.getWindow().getDecorView(), c) == null; i = (i + 1) % panels.length) {
                View panelSwitch = keyboard.findViewById(panels[i]);
                if (panelSwitch != null && panelSwitch.isShown()) {
                    tap(panelSwitch);
                }
            }
            tap(key(keyboard.getWindow().getDecorView(), c));
        }
        // The hide button closes the keyboard, so the field is left as after real input.
        tap(keyboard.findViewById(com.misarel.safekb.R.id.misarel_kb_id_dialog_hide));
    }

    private static View key(View view, char c) {
        // Hidden subtrees are skipped entirely, so keys on inactive panels never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // String.valueOf turns a missing description into the word null, which no single character
        // equals.
        if (String.valueOf(c).equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View key = key(((ViewGroup) view).getChildAt(i), c);
            if (key != null) {
                return key;
            }
        }
        return null;
    }

    /**
     * Text of the newest toast, or null when none has been shown.
     */
    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
     * absent.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
