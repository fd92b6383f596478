/*
 * Hosts the tabbed main screen. onCreate sends a logged-out user to WelcomeActivity, verifies the
 * app signature and may warn about a rooted device, and only then calls onPreInit to build the
 * layout, tabs, shake listener, services and polling. Because onPreInit can be deferred or never
 * run, tabManager and shakeHelper may be null, and the resume, pause and tab-update handlers check
 * for that. A logout event stops IMService, clears the stored user and restarts LoginActivity in a
 * fresh task.
 */
package com.talnetec.scimu.ui;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import cn.ixvaren.android.utils.DeviceUtil;
import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.android.utils.PromptOkCancel;
import cn.ixvaren.android.utils.SignChecker;
import cn.ixvaren.android.utils.version.util.LatestVersionHelper;

import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.R;
import com.talnetec.scimu.api.biz.BaseBiz;
import com.talnetec.scimu.event.OnPostLogoutEvent;
import com.talnetec.scimu.im.service.IMService;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.local.data.UserDao;
import com.talnetec.scimu.service.config.ADConfigService;
import com.talnetec.scimu.service.version.ForcibleCloseAppEvent;
import com.talnetec.scimu.ui.contacts.ContactFragment;
import com.talnetec.scimu.ui.home.event.ToastEvent;
import com.talnetec.scimu.ui.main.BaseMainTabFragment;
import com.talnetec.scimu.ui.main.UpdateOneMainTabViewEvent;
import com.talnetec.scimu.ui.main.manager.MainTabManager;
import com.talnetec.scimu.ui.main.model.MainTabItemTag;
import com.talnetec.scimu.ui.my.wallet.PayCodeActivity;
import com.talnetec.scimu.ui.my.wallet.UnlockActivity;
import com.talnetec.scimu.util.ShakeHelper;
import com.talnetec.scimu.util.poll.ConfigPollHelper;
import com.talnetec.scimu.util.poll.PollHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class MainActivity extends BaseActivity {
    private MainTabManager tabManager;
    private ShakeHelper shakeHelper;
    /**
     * Set true in every onResume and false only in onDestroy, so it stays true while the activity
     * is paused.
     */
    public static boolean isAlive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns right after finish() so no setup runs on an activity that is closing.
        if (!AppLocalCache.isLogin()) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }

        // On a signature mismatch the prompt logs, then finishes without ever calling onPreInit.
        SignChecker checker = new SignChecker(this, "63:1D:8A:68:85:52:8A:E2:72:9B:77:91:78:67:B5:12:2E:26:11:CA");
        //验签
        if (!checker.check()) {
            new PromptOk(this, false) {
                protected void onOk() {
                    BuglyLog.e("TekkmanBlade", "Illegal Signature Error!!!");
                    MainActivity.this.finish();
                }
            }.show(R.string.warnning, getString(R.string.signature_error, getString(R.string.app_name), AppConfig.SERVER_HOST));
        } else {
            // The root warning appears only when the local cache enables it; Exit finishes, while
            // Continue runs onPreInit as normal.
            if (AppLocalCache.needCheckDeviceRoot() && DeviceUtil.isRootDevice()) {
                new PromptOkCancel(this, false) {
                    protected void onOk() {
                        MainActivity.this.finish();
                    }

                    protected void onCancel() {
                        onPreInit();
                    }
                }.show(R.string.warnning, R.string.device_root_prompt, R.string.exit, R.string.continue_use);
            } else {
                onPreInit();
            }
        }
    }

    private void onPreInit() {
        shakeHelper = new ShakeHelper(this);
        shakeHelper.setOnShakeListener(onShakeListener);

        LatestVersionHelper.checkNewVersion(this, true);

        // The content view must be set before MainTabManager sets up tabs, and tabs must exist
        // before init() switches to one.
        setContentView(R.layout.activity_main);

        // 初始化TAB标签
        tabManager = new MainTabManager(this);
        tabManager.setupTabs();

        init();

        startService(new Intent(this, IMService.class));
        startService(new Intent(this, ADConfigService.class));
        // Both this poll and ConfigPollHelper are stopped in onDestroy.
        PollHelper.getInstance().startPoll();
    }


    private void init() {
        initScreenSize();

        // MESSAGE is the default tab; processIntentAction may then switch to another.
        tabManager.switchTab(MainTabItemTag.MESSAGE);

        Intent intent = getIntent();
        processIntentAction(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        App.Logger.e("MainAct", "onNewIntent");
        processIntentAction(intent);
        super.onNewIntent(intent);
    }

    private void processIntentAction(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null) {
                // A message-notification action opens MESSAGE and a system-notification action
                // opens PROFILE; a null or other action keeps the current tab.
                if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_COME_FROM_MESSAGE_NOTIFICATION)) {
                    tabManager.switchTab(MainTabItemTag.MESSAGE);
                } else if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_COME_FROM_SYSTEM_NOTIFICATION)) {
                    tabManager.switchTab(MainTabItemTag.PROFILE);
                }
            }
        }
    }


    @Override
    protected void onResume() {
        isAlive = true;
        super.onResume();
        // Clears the current app id each time the main screen returns to the foreground.
        BaseBiz.CURRENT_APP_ID = null;
        if (AppLocalCache.isGlobalShakeOpen() && shakeHelper != null) {
            shakeHelper.register();
        }
    }

    private void initScreenSize() {
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Display.getSize exists from API 13; older devices fall back to the deprecated getWidth
        // and getHeight.
        if (Build.VERSION.SDK_INT >= 13) {
            Point outSize = new Point();
            display.getSize(outSize);

            App.setScreenWidth(outSize.x);
            App.setScreenHeight(outSize.y);
        } else {
            App.setScreenWidth(display.getWidth());
            App.setScreenHeight(display.getHeight());
        }

    }


    public void doBack() {
        // A second press within 2000 ms exits. With presses at 0 and 1500 ms the app finishes,
        // while a press at 2500 ms only toasts again and resets the timer. Since the field starts
        // at 0, the first press always toasts.
        if (System.currentTimeMillis() - lastBackKeyDownTime > 2000) {
            App.Logger.t(this, R.string.click_again_to_exit);
            lastBackKeyDownTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        BaseMainTabFragment curFragment = tabManager.getCurrentFragment();
        // ContactFragment handles back itself instead of the exit prompt.
        if (curFragment != null && curFragment instanceof ContactFragment) {
            ((ContactFragment) curFragment).doBack();
        } else {
            doBack();
        }
    }

    long lastBackKeyDownTime = 0;

    ShakeHelper.OnShakeLinstener onShakeListener = new ShakeHelper.OnShakeLinstener() {
        @Override
        public void onShake() {
            if (AppLocalCache.isGestureInput()) {
                long gesturePasswordTimeOut = AppLocalCache.getGesturePasswordTimeOut();
                long now = System.currentTimeMillis();
                Intent intent;
                // A stored time of zero, or one more than 300000 ms (five minutes) ago, sends the
                // user to UnlockActivity with next_action 2; a time 10 minutes old needs
                // unlocking, while one 2 minutes old goes straight to PayCodeActivity.
                if (gesturePasswordTimeOut == 0 || now - gesturePasswordTimeOut > 1000 * 60 * 5) {
                    intent = new Intent(MainActivity.this, UnlockActivity.class);
                    intent.putExtra("next_action", 2);
                } else {
                    intent = new Intent(MainActivity.this, PayCodeActivity.class);
                }
                startActivity(intent);
            } else {
                startActivity(new Intent(MainActivity.this, PayCodeActivity.class));
            }
        }
    };


    @Override
    protected void onDestroy() {
        PollHelper.getInstance().stopPoll();
        ConfigPollHelper.getInstance().stopPoll();
        isAlive = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unregisters under the same condition onResume used to register.
        if (AppLocalCache.isGlobalShakeOpen() && shakeHelper != null) {
            shakeHelper.unregister();
        }
        super.onPause();
    }

    @Override
    protected boolean needRegisterEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUpdateOneMainTabViewEvent(UpdateOneMainTabViewEvent event) {
        // tabManager is null until onPreInit runs.
        if (tabManager != null)
            tabManager.updateOneTabView(event.getTag());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onForcibleCloseAppEvent(ForcibleCloseAppEvent event) {
        stopService(new Intent(this, IMService.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onToastEvent(ToastEvent event) {
        // A null text message means the event carries a string resource instead.
        if (event.getMessage() == null)
            App.Logger.t(this, event.getMessageRes());
        else
            App.Logger.t(this, event.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onPostLogoutEvent(OnPostLogoutEvent event) {
        // IMService is stopped and the stored user cleared first. NEW_TASK with CLEAR_TASK then
        // removes the whole back stack, so back cannot return to the main screen.
        stopService(new Intent(this, IMService.class));
        UserDao.getInstance().clearUser();

        CrashReport.setUserId("user has logout!");

        Intent intent = new Intent(this, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
