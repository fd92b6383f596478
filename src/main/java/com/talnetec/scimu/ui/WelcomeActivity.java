/*
 * Launch screen that notes whether the app was opened from a shortcut and starts the version
 * check. When that check does not take over, it waits 500 or 1500 ms and then either opens the
 * login screen or starts config polling. In the second case it hands control to an
 * IntoMainActivityInterceptor, whose progress comes back through OnOneCheckCompletedEvent. A
 * ForcibleCloseAppEvent stops the IM service and closes the screen.
 */
package com.talnetec.scimu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.ixvaren.android.utils.version.util.LatestVersionHelper;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.im.service.IMService;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.local.data.UserDao;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.service.version.ForcibleCloseAppEvent;
import com.talnetec.scimu.ui.intercept.IntoMainActivityInterceptor;
import com.talnetec.scimu.ui.intercept.event.OnOneCheckCompletedEvent;
import com.talnetec.scimu.util.ADUtil;
import com.talnetec.scimu.util.poll.ConfigPollHelper;
import com.tencent.bugly.crashreport.CrashReport;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

/**
 * 启动页面
 */
public class WelcomeActivity extends BaseActivity {


    private Intent startIntent;              //启动的时候获得的intent
    /**
     * Set only when the start intent carries the start_from_short_cut extra.
     */
    private boolean isStartFromSortcut;      //判断是不是通过快捷图标打开应用
    private IntoMainActivityInterceptor interceptor;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);


        try {
            startIntent = getIntent();
            if (startIntent != null && startIntent.hasExtra("start_from_short_cut")) {
                isStartFromSortcut = true;
            }
        } catch (Throwable e) {
            // 获取不到时忽略
        }


        // 启动自动更新逻辑
        if (!LatestVersionHelper.startCheckVersionTransaction(this)) {

            // The wait is 500 ms when checkNeedShowAD returns true and 1500 ms otherwise.
            int delay = ADUtil.checkNeedShowAD() ? 500 : 1500;

            // The Handler is created on the main thread, so the runnable runs there after the
            // delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Skips navigation when the user pressed back during the delay, since
                    // onBackPressed sets this flag.
                    if (!finished) {
                        // 判断是否需要登录
                        if (needLogin()) {

                            Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();

                        } else {


                            // 开始配置轮询
                            ConfigPollHelper.getInstance().startPoll();

                            // The interceptor is created only on this path, and
                            // onOneCheckCompletedEvent forwards results to it.
                            interceptor = new IntoMainActivityInterceptor(WelcomeActivity.this);
                            interceptor.check();

                        }
                    }
                }
            }, delay);
        }

    }

    /**
     * 判断是否需要登录
     *
     * @return true, 需要：本地的用户数据为空。反之, 不需要
     */
    private boolean needLogin() {

        // Besides returning the result, this stores the user and, when one exists, sets
        // crash-report user data and records the login.
        user = UserDao.getInstance().getLoginedUser();

        if (user == null) {
            return true;
        } else {

            // 设置Bugly的userId
            CrashReport.setUserId(user.getCode());
            // 用户相关信息
            CrashReport.putUserData(App.getAppContext(), "username", user.getUserName());
            AppLocalCache.setLogin(); // 记录用户登录

            return false;
        }
    }


    /**
     * Package-private flag shared between onBackPressed and the delayed runnable.
     */
    boolean finished = false;

    @Override
    public void onBackPressed() {
        finished = true;
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onForcibleCloseAppEvent(ForcibleCloseAppEvent e) {
        // 关闭消息服务
        stopService(new Intent(this, IMService.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onOneCheckCompletedEvent(OnOneCheckCompletedEvent e) {
        // Passes the tag of the finished check on to the interceptor.
        interceptor.onOneCheckCompleted(e.getCheckerTag());
    }

    @Override
    protected boolean needRegisterEventBus() {
        // Returns true so that the event methods above receive their events.
        return true;
    }

}
