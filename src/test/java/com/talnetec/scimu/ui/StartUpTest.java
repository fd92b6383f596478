/*
 * Follows the app from the launcher through login, the disclaimer, profile completion and mobile
 * binding, up to the main screen, which rejects the app signature. launch() builds WelcomeActivity
 * and advances the looper, so the next started activity shows where the launcher led. Other tests
 * cover the forced-update stop, logging out from the profile screen, the login form's checks in
 * order, and the login page's web links.
 */
package com.talnetec.scimu.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.ixvaren.android.utils.FileUtil;
import cn.ixvaren.android.utils.version.LatestVersionActivity;

import com.misarel.safekb.PasswordEditText;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.ui.init.BindMobileActivity;
import com.talnetec.scimu.util.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the launcher through login and the pre-main checks to the main screen.
 */
public class StartUpTest extends AppTestCase {

    /**
     * 1500 ms of looper time is enough for the welcome screen's delayed navigation to run. Tests
     * then read which activity it started.
     */
    private static WelcomeActivity launch() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        return welcome;
    }

    @Test
    public void launcherOpensLoginWhenNobodyIsLoggedIn() {
        // With no cached login, the launcher opens the login screen, whose password field is the
        // secure-keyboard PasswordEditText.
        assertTrue(next(launch(), LoginActivity.class).findViewById(R.id.edt_password) instanceof PasswordEditText);
    }

    @Test
    public void launcherStopsAtTheForcedUpdateWhenTheCachedVersionIsTooOld() throws Exception {
        // A cached version file whose minimum supported version is 2 makes the launcher treat the
        // installed build as too old and open LatestVersionActivity.
        FileUtil.saveToFile(new File(App.getAppContext().getCacheDir(), "version.txt").getPath(),
                "{\"latestVersion\":3,\"supportMinVersion\":2,\"updateMessage\":\"必须更新\",\"downloadUrl\":\"x\"}");
        WelcomeActivity welcome = launch();
        assertEquals(LatestVersionActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // No second activity was started after the update screen, which shows the launcher stops
        // there instead of going on to login.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void loginGoesThroughDisclaimerAndProfileToMainWhichRefusesTheSignature() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText("20230001");
        // The secure password field is filled through the typePassword helper instead of setText.
        typePassword((PasswordEditText) login.findViewById(R.id.edt_password), "student01");
        tap(login.findViewById(R.id.btn_login));
        // The disclaimer dialog appears only after the login reply arrives, so the test waits for
        // it before using the dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // disclaimer: continue only while the box is checked
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        CheckBox agree = (CheckBox) disclaimer.findViewById(R.id.cb_agreement);
        agree.setChecked(false);
        // With the box unchecked, continue leaves the dialog showing. Once the box is checked, the
        // same tap dismisses it.
        tap(disclaimer.findViewById(R.id.tv_agreement_continue));
        assertTrue(disclaimer.isShowing());
        agree.setChecked(true);
        tap(disclaimer.findViewById(R.id.tv_agreement_continue));
        assertFalse(disclaimer.isShowing());

        // profile: the forcible mobile blocks OK until it is bound
        FillInPersonalProfileActivity fillIn = next(login, FillInPersonalProfileActivity.class);
        LinearLayout rows = (LinearLayout) fillIn.findViewById(R.id.ll_container);
        // The profile form has seven rows. The mobile row, at index 6, is the one that must be
        // bound.
        assertEquals(7, rows.getChildCount());
        // OK in the header is refused with a toast while the mobile is still unbound.
        tap(fillIn.findViewById(R.id.header_right));
        assertEquals("必须绑定手机", latestToast());
        tap(rows.getChildAt(6));
        BindMobileActivity bind = next(fillIn, BindMobileActivity.class);
        ((EditText) bind.findViewById(R.id.edt_input)).setText("13912345678");
        tap(bind.findViewById(R.id.header_right));
        // The bind screen finishes only after the server accepts the number. After that, both the
        // profile row and the server's user record hold the number.
        await(bind::isFinishing);
        assertEquals("13912345678", text(rows.getChildAt(6), R.id.tv_personal_profile_perfection_value));
        assertEquals("13912345678", server.users.get("20230001").get("phoneNumber").getAsString());
        // With the mobile now bound, the same OK tap goes through, and login goes on to the main
        // screen.
        tap(fillIn.findViewById(R.id.header_right));

        MainActivity main = next(login, MainActivity.class);
        // Login finishes once main is started, and the typed password is kept in the local cache.
        assertTrue(login.isFinishing());
        assertEquals("student01", AppLocalCache.getPassword());
        // Main's signature dialog message is built from the app name and AppConfig.SERVER_HOST, so
        // the expected text is formatted the same way.
        assertEquals(main.getString(R.string.signature_error, main.getString(R.string.app_name), AppConfig.SERVER_HOST),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void leavingTheProfileLogsOutToANewLoginTask() throws Exception {
        loggedIn("20230001", "student01");
        FillInPersonalProfileActivity fillIn = Robolectric.buildActivity(FillInPersonalProfileActivity.class).setup().get();
        // The left header button asks for confirmation first. Only the positive button logs out
        // and starts login in a new, cleared task with no current user.
        tap(fillIn.findViewById(R.id.header_left));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent login = shadowOf(fillIn).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(App.getCurrentUser());
    }

    @Test
    public void loginRefusesEmptyAccountShortPasswordAndWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in a fixed order, one per tap: empty account, empty password, then a
        // password under six characters ("stu" has three).
        tap(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.msg_account_empty), latestToast());
        ((EditText) login.findViewById(R.id.edt_account)).setText("20230001");
        tap(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.msg_password_empty), latestToast());
        typePassword((PasswordEditText) login.findViewById(R.id.edt_password), "stu");
        tap(login.findViewById(R.id.btn_login));
        assertEquals(login.getString(R.string.msg_password_less_than_six), latestToast());
        typePassword((PasswordEditText) login.findViewById(R.id.edt_password), "student02");
        // A password that passes the local checks reaches the server. The error toast comes back
        // asynchronously, so the test waits for it, and no activity is started.
        tap(login.findViewById(R.id.btn_login));
        await(() -> "账号或密码错误".equals(latestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginLinksOpenTheirPages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // links and urls are parallel arrays: the link at index i must open WebActivity with
        // SERVER_HOST plus urls[i] in its "url" extra.
        int[] links = {R.id.tv_freshman_register, R.id.tv_xiaoyou, R.id.tv_forget_password, R.id.tv_help};
        String[] urls = {"immu_apps/index.php/YingXin/StudentRegister/yxStart", "scimu/index/index.php/Alumnae/register",
                "scimu/home/ForgotPwd/verificationTel", "immu_apps/index.php/YingXin/info/userGuide"};
        for (int i = 0; i < links.length; i++) {
            tap(login.findViewById(links[i]));
            Intent intent = shadowOf(login).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(AppConfig.SERVER_HOST + urls[i], intent.getStringExtra("url"));
        }
        // the registration pages hand back the registered account
        login.onActivityResult(33, Activity.RESULT_OK, new Intent().putExtra("key_string", "20239999"));
        assertEquals("20239999", text(login, R.id.edt_account));
    }
}
