/*
 * Fetches client configuration from the server's Terminal module. Each static method posts one
 * action with platform set to android. The reply is either returned as raw text or mapped onto
 * VersionDescription with Gson. The token differs by call: the caller's token for config, the
 * current App token for adConfig, and none for latestVersion.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.VersionDescription;

/**
 * 终端（客户端）配置
 */
public class TerminalBiz extends BaseBiz {

    private static final String MODULE_NAME = "Terminal";

    /**
     * 终端配置的原始 json（免责声明、个人资料项）
     */
    public static String getTerminalConfig(String token) throws ZYException, BizFailure {
        return post(MODULE_NAME, "config", token, "platform", "android").toString();
    }

    /**
     * 启动广告配置的原始 json
     */
    public static String getADConfig() throws ZYException, BizFailure {
        return post(MODULE_NAME, "adConfig", App.getToken(), "platform", "android").toString();
    }

    /**
     * 最新版本信息
     */
    public static VersionDescription getLatestVersion() throws ZYException, BizFailure {
        return new GsonBuilder().create().fromJson(
                post(MODULE_NAME, "latestVersion", null, "platform", "android"), VersionDescription.class);
    }
}
