package com.talnetec.scimu.util.poll;

import com.talnetec.scimu.App;
import com.talnetec.scimu.api.biz.TerminalBiz;
import com.talnetec.scimu.util.TerminalConfigUtil;

/**
 * 定时刷新终端配置（自动登录时不经过登录界面，由此取得最新的配置）
 */
public class ConfigPollHelper extends PollHelper {

    private static ConfigPollHelper instance = new ConfigPollHelper();

    private ConfigPollHelper() {
        super(10 * 60 * 1000);
    }

    public static ConfigPollHelper getInstance() {
        return instance;
    }

    @Override
    protected void poll() throws Exception {
        TerminalConfigUtil.saveTerminalConfig(TerminalBiz.getTerminalConfig(App.getToken()));
    }
}
