/*
 * Runs the login screen: it checks the typed account and password, then runs a background task
 * that gets an OAuth2 access token, loads the user's info and, when the is_support_avd flag is on,
 * loads the terminal config. On success it caches the auth, records the user for crash reports,
 * clears WebView cookies, starts IMService and hands off to an IntoMainActivityInterceptor.
 * Event-bus subscribers feed results back in: checker completions go to that interceptor, a
 * password change refills the account, and a device-verification event opens a web page. Request
 * code 33 is shared by the two registration pages, and their result fills the account field.
 */
package com.talnetec.scimu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixvaren.android.utils.Installation;
import cn.ixvaren.android.utils.SoftInputUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.misarel.safekb.PasswordEditText;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.Oauth2Biz;
import com.talnetec.scimu.api.biz.TerminalBiz;
import com.talnetec.scimu.api.biz.UserBiz;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.event.OnPostModifyPasswordEvent;
import com.talnetec.scimu.event.VerifyDeviceEvent;
import com.talnetec.scimu.im.service.IMService;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.model.Auth;
import com.talnetec.scimu.model.Token;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.ui.init.RegisterActivity;
import com.talnetec.scimu.ui.intercept.IntoMainActivityInterceptor;
import com.talnetec.scimu.ui.intercept.event.OnOneCheckCompletedEvent;
import com.talnetec.scimu.util.TerminalConfigUtil;
import com.talnetec.scimu.util.ui.WebActivity;
import com.talnetec.scimu.util.ui.WebAppActivity;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class LoginActivity extends BaseActivity {
    private EditText edtAccount;
    private PasswordEditText edtPassword;
    private TextView tvLoginOne;
    private TextView tvLoginTwo;
    private IntoMainActivityInterceptor interceptor;
    private BizDataAsyncTask<Auth> loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays, so typed
        // credentials are not captured.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        measureKeyboardheight();
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            User user = (User) intent
                    .getSerializableExtra("user");
            if (user != null) {
                edtAccount.setText(user.getCode());
                edtPassword.setRawText(user.getPassword());
            }
        }
    }

    private void measureKeyboardheight() {
        FrameLayout parentLayout = (FrameLayout) findViewById(R.id.fl_root);
        // Global layout passes also fire when the soft keyboard opens or closes; a zero
        // measurement is skipped, so the last nonzero height stays cached.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int softKeyboardHeight = SoftInputUtil.measureSoftKeyboard(LoginActivity.this);
                if (softKeyboardHeight != 0) {
                    AppLocalCache.saveLastKeyboardHeight(softKeyboardHeight);
                }
            }
        });
    }

    private void init() {
        ((ImageView) findViewById(R.id.iv_icon_login)).setImageResource(R.drawable.login_icon);

        edtAccount = (EditText) findViewById(R.id.edt_account);
        edtPassword = (PasswordEditText) findViewById(R.id.edt_password);

        tvLoginOne = (TextView) findViewById(R.id.tv_login_one);
        tvLoginTwo = (TextView) findViewById(R.id.tv_login_two);
        // Tab one is selected by default. The selection only swaps the account hint; login() never
        // reads it.
        tvLoginOne.setSelected(true);

        Button btnLogin = (Button) findViewById(R.id.btn_login);
        // Every clickable view is routed to onClick below, which dispatches on the view id.
        btnLogin.setOnClickListener(this);

        TextView tvRegist = (TextView) findViewById(R.id.tv_regist);
        tvRegist.setOnClickListener(this);

        TextView tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        tvForgetPassword.setOnClickListener(this);


        tvLoginOne.setOnClickListener(this);
        tvLoginTwo.setOnClickListener(this);

        ((TextView) findViewById(R.id.tv_xiaoyou))
                .setOnClickListener(this);

        findViewById(R.id.tv_freshman_register).setOnClickListener(this);
        findViewById(R.id.tv_help).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_freshman_register:
                Intent freshmanRegisterIntent = new Intent(this, WebActivity.class);
                // Freshman and alumni registration use request code 33, so onActivityResult can
                // put the account they return into the account field.
                freshmanRegisterIntent.putExtra("url", AppConfig.SERVER_HOST + "immu_apps/index.php/YingXin/StudentRegister/yxStart");
                freshmanRegisterIntent.putExtra("title", getString(R.string.freshman_register));
                startActivityForResult(freshmanRegisterIntent, 33);
                break;
            case R.id.tv_xiaoyou:
                Intent xiaoyouIntent = new Intent(this, WebActivity.class);
                xiaoyouIntent.putExtra("url", AppConfig.SERVER_ROOT_URL + "index/index.php/Alumnae/register");
                xiaoyouIntent.putExtra("title", getString(R.string.xiaoyouzhuche));
                startActivityForResult(xiaoyouIntent, 33);
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", AppConfig.SERVER_ROOT_URL + "home/ForgotPwd/verificationTel");
                intent.putExtra("title", "忘记密码");
                startActivity(intent);
                break;
            case R.id.tv_help:
                Intent helpIntent = new Intent(this, WebActivity.class);
                helpIntent.putExtra("url", AppConfig.SERVER_HOST + "immu_apps/index.php/YingXin/info/userGuide");
                helpIntent.putExtra("title", getString(R.string.help));
                startActivity(helpIntent);
                break;
            // The isSelected guard makes a tap on the already active tab do nothing.
            case R.id.tv_login_one:
                if (!tvLoginOne.isSelected()) {
                    tvLoginOne.setSelected(true);
                    tvLoginTwo.setSelected(false);
                    edtAccount.setHint(R.string.login_hint_account);
                }
                break;
            case R.id.tv_login_two:
                if (!tvLoginTwo.isSelected()) {
                    tvLoginOne.setSelected(false);
                    tvLoginTwo.setSelected(true);
                    edtAccount.setHint(R.string.login_hint_account_1);
                }
                break;
            case R.id.tv_regist:
                Intent registIntent = new Intent(this, RegisterActivity.class);
                // Whatever is typed is passed to RegisterActivity to prefill its form; empty
                // fields are left out rather than sent as empty extras.
                if (!StringUtil.isEmpty(edtAccount.getText().toString())) {
                    registIntent.putExtra("account", edtAccount.getText().toString());
                }
                if (!StringUtil.isEmpty(edtPassword.getString())) {
                    registIntent.putExtra("password", edtPassword.getString());
                }
                startActivity(registIntent);
                break;
        }
    }

    /**
     * Checks run in order (empty account, empty password, shorter than six characters), and the
     * first failure toasts and focuses that field. The account is trimmed but the password is not,
     * so "12 45 " passes the length check with six characters.
     */
    private void login() {
        String account = edtAccount.getText().toString().trim();
        String password = edtPassword.getString();

        if (StringUtil.isEmpty(account)) {
            App.Logger.t(App.getAppContext(), R.string.msg_account_empty);
            edtAccount.requestFocus();
        } else if (StringUtil.isEmpty(password)) {
            App.Logger.t(App.getAppContext(), R.string.msg_password_empty);
            edtPassword.requestFocus();
        } else if (password.length() < 6) {
            App.Logger.t(App.getAppContext(), R.string.msg_password_less_than_six);
            edtPassword.requestFocus();
        } else {
            // 隐藏软键盘
            SoftInputUtil.hideSoftKeyboard(edtAccount);

            doLogin(account, password);
        }
    }

    /**
     * doExecute makes its calls in sequence: the token first, because both the user-info and
     * terminal-config requests need its access token. The loading view is handed to the task.
     */
    private void doLogin(final String account, final String password) {
        loginTask = new BizDataAsyncTask<Auth>(getSimpleLoadingView()) {
            // Stays null when is_support_avd is false, and saveTerminalConfig then receives that
            // null.
            private String terminalConfigJson;

            @Override
            protected Auth doExecute() throws ZYException, BizFailure {
                User user = new User(account, password);
                Token token = Oauth2Biz.accessToken(user);
                user = UserBiz.getUserInfo(token.getAccessToken());
                if (LoginActivity.this.getResources().getBoolean(R.bool.is_support_avd)) {
                    // Any error while fetching the terminal config is turned into a ZYException
                    // with the generic login_failure text, so the whole login fails instead of
                    // going on without a config.
                    try {
                        terminalConfigJson = TerminalBiz.getTerminalConfig(token.getAccessToken());
                    } catch (Exception e) {
                        throw new ZYException(LoginActivity.this.getString(R.string.login_failure));
                    }
                }
                return new Auth(token.getAccessToken(), user);
            }

            @Override
            protected void onExecuteSucceeded(Auth result) {
                // Order after success: cache auth in memory and on disk, set crash-report
                // identity, save the password and login flag, clear cookies so web pages start
                // without earlier session cookies, store terminal config, start IMService, then
                // run pre-main checks.
                cacheAuthInfo(result, true);

                // 缓存用于bugly的用户信息
                CrashReport.setUserId(result.getUser().getCode());
                CrashReport.putUserData(App.getAppContext(), "username", result.getUser().getUserName());

                AppLocalCache.savePassword(password);
                AppLocalCache.setLogin();

                clearWebViewCache();
                TerminalConfigUtil.saveTerminalConfig(terminalConfigJson);

                LoginActivity.this.startService(new Intent(LoginActivity.this, IMService.class));

                // 启动进入主界面前的检查
                interceptor = new IntoMainActivityInterceptor(LoginActivity.this);
                interceptor.check();
            }
        };
        loginTask.execute();
    }

    public void clearWebViewCache() {
        // CookieSyncManager.createInstance is called before CookieManager is used, as older
        // Android versions require.
        CookieSyncManager.createInstance(this);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * 缓存授权信息
     */
    private void cacheAuthInfo(Auth auth, boolean saveToDisk) {
        // Login always passes true here, so the auth is also written to disk.
        App.cacheAuthInfo(auth, saveToDisk);
    }

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a login still in flight so its callbacks don't run after the activity is gone;
        // the field is null if no login was attempted.
        if (loginTask != null) {
            loginTask.cancel(true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 33:
                if (resultCode == RESULT_OK) {
                    // Registration pages return the account under "key_string".
                    String account = data.getStringExtra("key_string");
                    edtAccount.setText(account);
                }
                break;
        }
    }

    @Override
    protected boolean needRegisterEventBus() {
        // Opts into event-bus registration so the @Subscribe methods below receive events on the
        // main thread.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onModifyPasswordEvent(OnPostModifyPasswordEvent event) {
        // After a password change the account is refilled and focus moves to the password field
        // for re-entry.
        edtAccount.setText(event.getAccount());
        edtPassword.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onVerifyDeviceEvent(VerifyDeviceEvent event) {
        Intent intent = new Intent(this, WebAppActivity.class);
        // The trimmed account and the installation id go into the query string as is, without URL
        // encoding.
        intent.putExtra("url", AppConfig.VERIFY_DEVICE_INFO_URL + "?code="
                + edtAccount.getText().toString().trim() + "&device_id="
                + Installation.id(App.getAppContext()));
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onOneCheckCompletedEvent(OnOneCheckCompletedEvent event) {
        // Relays each finished checker's tag to the interceptor created in onExecuteSucceeded, so
        // these events are expected only after a successful login.
        interceptor.onOneCheckCompleted(event.getCheckerTag());
    }
}
