package com.talnetec.scimu.util;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.terminal.TerminalConfig;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;
import com.talnetec.scimu.model.terminal.serializer.BaseConfigItemDeserializer;

/**
 * 保存并读取登录时取得的终端配置
 */
public class TerminalConfigUtil {

    private static final String PREFS_NAME = "terminal_config";

    private static final String KEY_JSON = "json";

    /**
     * 保存服务器返回的原始 json，null 表示没有配置
     */
    public static void saveTerminalConfig(String json) {
        App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_JSON, json).apply();
    }

    /**
     * 没有配置时返回null
     */
    public static TerminalConfig getTerminalConfig() {
        String json = App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_JSON, null);
        return new GsonBuilder()
                .registerTypeAdapter(BaseConfigItem.class, new BaseConfigItemDeserializer())
                .create().fromJson(json, TerminalConfig.class);
    }

    public static boolean checkNeedShowDisclaimer() {
        TerminalConfig tc = getTerminalConfig();
        return tc != null && tc.isDisclaimerVisibility();
    }

    public static boolean checkProfileInfoListNotNull() {
        TerminalConfig tc = getTerminalConfig();
        return tc != null && tc.getProfileInfoConfigItems() != null;
    }
}
