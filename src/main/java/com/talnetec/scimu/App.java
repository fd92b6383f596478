/*
 * The application class, which sets up the shared library in onCreate with debug mode, a cache
 * directory under getCacheDir() and a version check. The static methods give the rest of the app
 * the application context, the logged-in user and its token, and screen sizes set from elsewhere;
 * saving user changes goes through UserDao. Because appContext is set in onCreate, code that reads
 * it, such as the static fields of AppConfig, must run after onCreate.
 */
package com.talnetec.scimu;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.ixvaren.android.utils.LogUtil;
import cn.ixvaren.android.utils.version.IVersionDescription;
import cn.ixvaren.config.Config;
import cn.ixvaren.config.storage.StorageConfiguration;
import cn.ixvaren.config.version.VersionConfiguration;

import com.talnetec.scimu.api.biz.TerminalBiz;
import com.talnetec.scimu.local.data.UserDao;
import com.talnetec.scimu.model.Auth;
import com.talnetec.scimu.model.User;
import com.talnetec.scimu.model.VersionDescription;
import com.talnetec.scimu.service.version.ForcibleCloseAppEvent;

import de.greenrobot.event.EventBus;

/**
 * 应用入口：初始化公共库的配置，保存当前登录用户
 */
public class App extends Application {

    /**
     * Set once in onCreate and null before then; it is the application context, so keeping it
     * statically does not hold on to an activity.
     */
    private static Context appContext;

    /**
     * Stay 0 until a caller sets them through the setters; nothing in this class measures the
     * screen.
     */
    private static int screenWidth;
    private static int screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Config.init must come first, because the storage and version settings are attached to
        // the object it returns.
        Config config = Config.init(appContext).setDebugMode(true);
        config.initStorageConfiguration(new StorageConfiguration(getCacheDir()));
        config.initVersionConfiguration(new VersionConfiguration.Builder(R.drawable.ic_launcher,
                getString(R.string.app_name), new VersionConfiguration.LatestVersionServiceCallback() {
            @Override
            public void onForcibleCloseApp() {
                // A forced close is not handled here; it is posted as an event on the default
                // EventBus for whoever subscribes.
                EventBus.getDefault().post(new ForcibleCloseAppEvent());
            }

            @Override
            public IVersionDescription getLatestVersion() {
                try {
                    // Any checked failure of the request is rethrown unchecked, because the
                    // callback's signature declares no exceptions.
                    return TerminalBiz.getLatestVersion();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public Class<? extends IVersionDescription> getVersionDescriptionImpClass() {
                // Names the concrete class the library should use for the version description.
                return VersionDescription.class;
            }
        }).setCacheDir(getCacheDir()).build());
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 当前登录的用户，未登录时为null
     */
    public static User getCurrentUser() {
        return UserDao.getInstance().getLoginedUser();
    }

    public static String getToken() {
        User user = getCurrentUser();
        // Gives null when no user is logged in, and callers then send no token.
        return user == null ? null : user.getToken();
    }

    /**
     * 缓存授权信息，saveToDisk 为 true 时写入本地，下次启动无需登录
     */
    public static void cacheAuthInfo(Auth auth, boolean saveToDisk) {
        // The access token is copied onto the user before saving, so the stored user carries its
        // token.
        User user = auth.getUser();
        user.setToken(auth.getAccessToken());
        UserDao.getInstance().saveLoginedUser(user, saveToDisk);
    }

    /**
     * 用户信息修改后更新缓存，令牌不变
     */
    public static void updateCacheUser(User user) {
        // Keeps the current token on the new user object, which would otherwise carry none; it is
        // always saved to disk, and if no one is logged in the token set is null.
        user.setToken(getToken());
        UserDao.getInstance().saveLoginedUser(user, true);
    }

    /**
     * 切换当前用户所在的组织（如进入校园社区）
     */
    public static void updateCacheUser(int orgId) {
        // A user must be logged in, because a null user here would throw on the next line.
        User user = getCurrentUser();
        user.setDefaultOrgId(orgId);
        updateCacheUser(user);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static void setScreenWidth(int screenWidth) {
        App.screenWidth = screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static void setScreenHeight(int screenHeight) {
        App.screenHeight = screenHeight;
    }

    /**
     * Log calls are passed on to LogUtil; the t methods show a short Toast.
     */
    public static class Logger {

        public static void e(String tag, String msg) {
            LogUtil.e(tag, msg);
        }

        public static void e(String tag, String msg, Throwable tr) {
            LogUtil.e(tag, msg, tr);
        }

        public static void d(String tag, String msg) {
            LogUtil.d(tag, msg);
        }

        /**
         * Looks up the string resource and then shows it through the String version.
         */
        public static void t(Context context, int resId) {
            t(context, context.getString(resId));
        }

        /**
         * 弹出提示，可在任意线程调用
         */
        public static void t(final Context context, final String msg) {
            // Toast is shown directly on the main thread; from any other thread it is posted to a
            // Handler on the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
