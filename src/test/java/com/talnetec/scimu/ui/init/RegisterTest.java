/*
 * Registers a new account from the login screen against the test server. fromLogin carries the
 * account typed on the login screen into the register screen. The first test fetches a code,
 * follows the button's 60-second countdown on the shadowed main looper, and ends logged in on the
 * main screen. The second taps submit repeatedly, each time reading the toast and then curing just
 * that complaint. The third checks that a taken account and a wrong code are refused with the
 * server's message.
 */
package com.talnetec.scimu.ui.init;

import android.widget.Button;
import android.widget.EditText;

import com.misarel.safekb.PasswordEditText;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppTestCase;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.ui.LoginActivity;
import com.talnetec.scimu.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register from the login screen with a verification code, then logged in.
 */
public class RegisterTest extends AppTestCase {

    private RegisterActivity fromLogin(String account) {
        // A fresh login screen, so the account field is the only input carried over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        tap(login.findViewById(R.id.tv_regist));
        return next(login, RegisterActivity.class);
    }

    private static void fill(RegisterActivity register, int id, String text) {
        ((EditText) register.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithTheCodeAndIsLoggedIn() throws Exception {
        RegisterActivity register = fromLogin("20239001");
        assertEquals("20239001", text(register, R.id.edt_account));
        Button fetch = (Button) register.findViewById(R.id.btn_fecth_verify_code);
        typePassword((PasswordEditText) register.findViewById(R.id.edt_password), "newpass1");
        tap(fetch);
        // Fetching starts a countdown shown as seconds, and the button stays unclickable while it
        // runs.
        assertEquals("60s", fetch.getText().toString());
        assertFalse(fetch.isClickable());
        // The code field is filled in automatically with the code the test server issued for this
        // account.
        await(() -> text(register, R.id.edt_verify_code).equals(server.verifyCodes.get("20239001")));
        // Advancing the main looper by 60 seconds runs the countdown out, which restores the label
        // and clickability checked next.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(register.getString(R.string.fetch_verify_code), fetch.getText().toString());
        assertTrue(fetch.isClickable());

        fill(register, R.id.edt_user_name, "王新生");
        typePassword((PasswordEditText) register.findViewById(R.id.edt_password_repeat), "newpass1");
        tap(register.findViewById(R.id.btn_apply_register));
        await(() -> shadowOf(register).peekNextStartedActivity() != null);
        // Registering also logs in, so the main screen starts with the new user current and the
        // password stored.
        next(register, MainActivity.class);
        assertTrue(AppLocalCache.isLogin());
        assertEquals("王新生", App.getCurrentUser().getUserName());
        assertEquals("newpass1", AppLocalCache.getPassword());
    }

    @Test
    public void checksTheFormInOrder() {
        RegisterActivity register = fromLogin("");
        // The form is checked in this order, one complaint per tap.
        int[] messages = {R.string.msg_account_empty, R.string.msg_verification_code_empty, R.string.msg_user_name_empty,
                R.string.msg_password_empty, R.string.msg_pwd_out_range, R.string.msg_password_not_same};
        // Each fix cures the complaint at the same index, so the next tap shows the next message;
        // a three-character password is refused as out of range, the seven-character one passes,
        // and the empty repeat then fails the match.
        Runnable[] fixes = {
                () -> fill(register, R.id.edt_account, "20239002"),
                () -> fill(register, R.id.edt_verify_code, "123456"),
                () -> fill(register, R.id.edt_user_name, "王新生"),
                () -> typePassword((PasswordEditText) register.findViewById(R.id.edt_password), "abc"),
                () -> typePassword((PasswordEditText) register.findViewById(R.id.edt_password), "abcdefg"),
                () -> { }};
        for (int i = 0; i < messages.length; i++) {
            tap(register.findViewById(R.id.btn_apply_register));
            assertEquals(register.getString(messages[i]), latestToast());
            fixes[i].run();
        }
    }

    @Test
    public void refusesATakenAccountAndAWrongCode() throws Exception {
        RegisterActivity register = fromLogin("20230001");
        Button fetch = (Button) register.findViewById(R.id.btn_fecth_verify_code);
        tap(fetch);
        // The server refuses a code for an account that already exists, with its own message.
        await(() -> "该账号已注册".equals(latestToast()));
        // After a refused fetch the countdown is not left running, so the button is back to its
        // plain label.
        assertEquals(register.getString(R.string.fetch_verify_code), fetch.getText().toString());
        assertTrue(fetch.isClickable());

        fill(register, R.id.edt_account, "20239003");
        // A code the server did not issue is refused on submit, and no screen is started.
        fill(register, R.id.edt_verify_code, "000000");
        fill(register, R.id.edt_user_name, "王新生");
        typePassword((PasswordEditText) register.findViewById(R.id.edt_password), "newpass1");
        typePassword((PasswordEditText) register.findViewById(R.id.edt_password_repeat), "newpass1");
        tap(register.findViewById(R.id.btn_apply_register));
        await(() -> "验证码错误".equals(latestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
