package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import cn.ixvaren.android.utils.NetworkDetector;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.android.utils.http.model.FormFile;
import cn.ixvaren.exceptions.NetWorkNotAvailableException;

import com.google.gson.JsonElement;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.ui.home.app.freshman.biz.BaseFreshmanBiz;

import java.io.IOException;
import java.util.HashMap;

/**
 * 主服务器业务请求的基类。一律以 POST 发送，发送与解析与新生业务相同（继承 BaseFreshmanBiz 按 url 请求的方法），
 * 只是地址为 SERVER_ROOT_URL + index.php/api/module/method
 */
public class BaseBiz extends BaseFreshmanBiz {

    /**
     * 当前所在的应用，不为空时随请求头 app-id 发送
     */
    public static String CURRENT_APP_ID;

    protected static JsonElement post(String module, String method, String token, Object... params)
            throws ZYException, BizFailure {
        return post(buildUrl(module, method), buildHeader(token), params);
    }

    /**
     * 以 multipart 上传一个文件（及参数），响应的解析与 post 相同；服务器未能完成时为带其信息的 ZYException
     */
    protected static JsonElement upload(String module, String method, String token, FormFile file, Object... params)
            throws ZYException {
        if (!NetworkDetector.isNetworkAvailable(App.getAppContext())) {
            throw new NetWorkNotAvailableException();
        }
        try {
            return parseResponse(HttpUtil.upload(buildUrl(module, method), file, buildHeader(token), params).body().string());
        } catch (IOException e) {
            throw new ZYException(e);
        } catch (BizFailure e) {
            throw new ZYException(e.getMessage());
        }
    }

    private static HashMap<String, Object> buildHeader(String token) {
        HashMap<String, Object> headerMap = new HashMap<>();
        headerMap.put("access-token", token);
        headerMap.put("Auth-Tenant", AppConfig.CAMPUS_NAME);
        headerMap.put("app-id", CURRENT_APP_ID);
        return headerMap;
    }

    private static String buildUrl(String module, String method) {
        return AppConfig.SERVER_ROOT_URL + String.format("index.php/api/%s/%s", module, method);
    }
}
