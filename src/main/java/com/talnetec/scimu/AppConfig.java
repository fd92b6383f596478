/*
 * Server addresses and feature switches built as static constants, all from the string resource
 * server_host. Reading that resource needs App.getAppContext(), so this class must not be loaded
 * before App.onCreate has run. The addresses are joined by plain string concatenation, so no slash
 * is added between the parts.
 */
package com.talnetec.scimu;

import android.net.Uri;
import android.util.Patterns;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器地址与功能开关。所有地址都由唯一的设置 R.string.server_host 得出
 */
public class AppConfig {

    /**
     * Read when the class is first loaded; if App.getAppContext() is still null at that moment,
     * class loading fails.
     */
    public static final String SERVER_HOST = App.getAppContext().getString(R.string.server_host);

    public static final String SERVER_PATH = "scimu/";

    /**
     * Plain concatenation, so the host must already end with a slash for the path to sit under it.
     */
    public static final String SERVER_ROOT_URL = SERVER_HOST + SERVER_PATH;

    /**
     * Only the host part of the parsed address is checked against the IP pattern, so a scheme or
     * port does not change the result.
     */
    public static final boolean SERVER_HOST_IS_IP = Patterns.IP_ADDRESS.matcher(Uri.parse(SERVER_HOST).getHost()).matches();

    public static final boolean IS_SUPPORT_HTTPS_REQUEST = false;

    /**
     * Used as given; no parameters are appended here.
     */
    public static final String VERIFY_DEVICE_INFO_URL = SERVER_ROOT_URL + "home/VerifyDevice/index";

    /** 租户标识，随请求头 Auth-Tenant 发送 */
    public static final String CAMPUS_NAME = "scimu";

    /**
     * A separate service at the same host, not under SERVER_PATH.
     */
    public static final String EDUCATION_SERVER_ROOT_URL = SERVER_HOST + "education/";

    /** 新闻服务（其页面以 https 打开） */
    public static final String NEWSFEED_SERVER_HOST = SERVER_HOST + "newsfeed/";

    /**
     * The news id is appended straight after this prefix.
     */
    public static final String NEWSFEED_DETAIL_PAGE_URL = NEWSFEED_SERVER_HOST + "detail/id/";

    public static final String NEWSFEED_UNIQUE_SIGN = CAMPUS_NAME;

    /**
     * The target file's url is appended after url=; any escaping is left to the caller.
     */
    public static final String OPEN_FILE_ONLINE_URL = SERVER_ROOT_URL + "preview/file?url=";

    public static final String OPEN_PDF_ONLINE_URL = SERVER_ROOT_URL + "preview/pdf?url=";

    /**
     * The pdf's url is appended in the same way as for the preview addresses above.
     */
    public static final String OPEN_PDF_PROXY_SERVER_URL = SERVER_ROOT_URL + "preview/proxy?url=";

    public static final boolean IS_FORCIBLE_BIND_MOBILE = false;

    public static final boolean NEED_PROMPT_BIND_MOBILE = true;

    public static final boolean IS_SUPPLY_DEMAND_CONTAIN_SHARE_COMMUNITY = false;

    /** 官方组织（校园社区）的id */
    public static final int OFFICIAL_ORG_ID = 1;

    public static class ActionCode {
        /**
         * Intent extra key under which an action code is passed.
         */
        public static final String ACTION_KEY = "action_code";
    }

    /**
     * 服务器返回码对应的本地提示；未列出的返回码直接显示服务器的信息
     */
    public static class CodeMsg {
        /**
         * Maps a server return code to a string resource id; it starts empty and is mutable, so
         * entries must be added before lookups.
         */
        public static final Map<String, Integer> codeMsgMap = new HashMap<>();
    }
}
