/*
 * Checks that a two-factor sign-in request pushed by the test server reaches the user. Creating
 * IMService makes the app start TwoFactorAuthenticationActivity and post a notification, which
 * opening the screen removes. A new intent to the open screen replaces its message, and tapping
 * the first action sends that choice back to the server. The second test pushes a request that has
 * already expired, followed by a marker message, and checks that no screen is started.
 */
package com.talnetec.scimu.ui;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.im.service.IMService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A sign-in elsewhere is pushed by the server, shown, and confirmed.
 */
public class TwoFactorTest extends AppTestCase {

    @Test
    public void pushedMessageOpensTheScreenAndTheChoiceReachesTheServer() throws Exception {
        loggedIn("20230001", "student01");
        Application app = (Application) App.getAppContext();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // JsonParser parses leniently, so the unquoted names and single-quoted strings in this
        // literal are accepted.
        JsonObject message = new JsonParser().parse("{message: '您的账号正在网页上登录，是否允许？', actions: ["
                + "{name: '允许', action: 'allow', color: '2B7BD9', frameEnable: true}, {name: '拒绝', action: 'deny', color: 'E53935'}]}").getAsJsonObject();
        // The expiry is formatted as yyyyMMddHHmmss in local time, 300000 ms (5 × 60 × 1000) from
        // now, so the message is still valid when the service takes it.
        message.addProperty("expireTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 5 * 60 * 1000)));
        server.push("20230001", "two_factor_authentication", message);
        ServiceController<IMService> im = Robolectric.buildService(IMService.class).create();
        // Peeking leaves the started intent in place, so the next line can still take it.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        ActivityController<TwoFactorAuthenticationActivity> controller =
                Robolectric.buildActivity(TwoFactorAuthenticationActivity.class, intent).setup();
        TwoFactorAuthenticationActivity screen = controller.get();
        // Setting up the screen removes the notification that was posted along with the start.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        assertEquals("您的账号正在网页上登录，是否允许？", text(screen, R.id.tv_msg));

        // a second message replaces the first on the open screen
        JsonObject second = new JsonObject();
        second.addProperty("message", "第二条");
        second.add("actions", new com.google.gson.JsonArray());
        // A message with an empty actions array, delivered under the extra key the screen reads,
        // replaces the shown text.
        controller.newIntent(new Intent(intent).putExtra("tow_factor_authentication_msg",
                new com.google.gson.Gson().fromJson(second, com.talnetec.scimu.model.TwoFactorAuthenticationMessage.class)));
        assertEquals("第二条", text(screen, R.id.tv_msg));
        // Delivering the original intent again puts back the two-action message, which the button
        // checks below rely on.
        controller.newIntent(intent);

        LinearLayout actions = (LinearLayout) screen.findViewById(R.id.ll_container);
        assertEquals(2, actions.getChildCount());
        // The first button matches the first action, allow. The server records it against the
        // account, and the screen finishes.
        tap(actions.getChildAt(0));
        await(screen::isFinishing);
        assertEquals("[20230001:allow]", server.twoFactorConfirmations.toString());
        // Destroying the service stops it from taking messages meant for later tests.
        im.destroy();
    }

    @Test
    public void expiredMessageOpensNothing() throws Exception {
        loggedIn("20230001", "student01");
        Application app = (Application) App.getAppContext();
        JsonObject expired = new JsonObject();
        expired.addProperty("message", "过期");
        // A fixed expiry in the past marks this request as already expired.
        expired.addProperty("expireTime", "20200101000000");
        server.push("20230001", "two_factor_authentication", expired);
        JsonObject marker = new JsonObject();
        // The marker is queued after the expired request, so once the queue is empty the expired
        // one has certainly been handled.
        server.push("20230001", "unknown_type", marker);
        ServiceController<IMService> im = Robolectric.buildService(IMService.class).create();
        await(() -> server.pendingMessages("20230001") == 0);
        // The short sleep and the main-looper idle let any activity start posted from the
        // service's thread happen before the check.
        Thread.sleep(100);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        im.destroy();
    }
}
