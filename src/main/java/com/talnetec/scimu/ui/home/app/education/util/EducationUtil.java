/*
 * Gates entry to the education screens on a valid module token. enterEducation checks the cached
 * token and expiry time. If either is missing or already past, it logs in on a background task,
 * caches the new token and expiry, and only then starts the target activity. Otherwise it starts
 * the activity at once.
 */
package com.talnetec.scimu.ui.home.app.education.util;

import android.content.Context;
import android.content.Intent;

import cn.ixvaren.android.utils.aes.AesUtil;
import cn.ixvaren.android.view.loadingview.impl.SimpleLoadingView;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.api.biz.task.BizDataAsyncTask;
import com.talnetec.scimu.local.AppLocalCache;
import com.talnetec.scimu.ui.BaseActivity;
import com.talnetec.scimu.ui.home.app.education.biz.AuthBiz;
import com.talnetec.scimu.ui.home.app.education.biz.NoticeBiz;
import com.talnetec.scimu.ui.home.app.education.model.LoginInfo;

/**
 * @ClassName: EducationUtil
 * @Description: 与教务共用的工具类
 * @Package: com.talnetec.scimu.ui.home.app.education.util
 */
public class EducationUtil {

    /**
     * @param context
     * @param intent 进入教务功能对应的Activity的Intent
     * @Description: 只有在拿到教务模块的token后才进入教务首页
     */
    public static void enterEducation(final Context context, final Intent intent) {
        // A login happens when no token is cached or the cached one has expired.
        if (null == AppLocalCache.getEducationToken()
                || AppLocalCache.getEducationExpireTime() <= System.currentTimeMillis()) {
            // The loading indicator is available only when the context is a BaseActivity; for any
            // other context the task runs with a null view.
            SimpleLoadingView loadingView = null;
            if (context instanceof BaseActivity)
                loadingView = ((BaseActivity)context).getSimpleLoadingView();

            new BizDataAsyncTask<LoginInfo>(loadingView) {
                @Override
                protected LoginInfo doExecute() throws ZYException,
                        BizFailure {
                    // 登录至移动端获取模块token
                    return AuthBiz.login(App.getCurrentUser().getCode(), AesUtil.encrypt(AppLocalCache.getPassword()));
                }

                @Override
                protected void onExecuteSucceeded(LoginInfo loginInfo) {
                    // 保存 token 与 过期时间
                    AppLocalCache.saveEducationToken(loginInfo.getToken());
                    // Expiry is the current time plus the lifetime converted to milliseconds: 30
                    // minutes gives now + 1,800,000. The minutes value is a long, so the product
                    // stays in long arithmetic.
                    AppLocalCache.saveEducationExpireTime(System.currentTimeMillis() + loginInfo.getTokenExpireMinutes() * 1000 * 60);
                    // The activity starts only after the token is saved, so the screens it opens
                    // can read the token from the cache.
                    context.startActivity(intent);
                }
            }.execute();
        } else {
            context.startActivity(intent);
        }
    }

    private static void test() {

        new BizDataAsyncTask<Void>() {

            @Override
            protected Void doExecute() throws ZYException, BizFailure {
                NoticeBiz.getNoticeList();

                NoticeBiz.getNoticeDetail(62L);
                return null;
            }

            @Override
            protected void onExecuteSucceeded(Void result) {
            }
        }.execute();
    }
}
