/*
 * Sends requests to the freshman server and turns each reply into a JSON result or an exception.
 * The module/method overloads of get and post put the token in an "access-token" header and build
 * the URL as root plus "Api/module/method", then delegate to the url overloads. Those check
 * connectivity, call HttpUtil, accept only certain HTTP codes (200/400 for POST, 200/404 for GET)
 * and pass the body to parseResponse. parseResponse reads the "code" field: "00000" yields the
 * "result" element, while any other code becomes a BizFailure carrying either localized text from
 * AppConfig.CodeMsg or the server's message.
 */
package com.talnetec.scimu.ui.home.app.freshman.biz;

import cn.ixvaren.android.utils.NetworkDetector;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.NetWorkNotAvailableException;
import cn.ixvaren.exceptions.OperationTimeOutException;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 新生业务请求的基类，负责发起请求并解析服务器响应
 */
public class BaseFreshmanBiz {
    /**
     * Resolved once, when the class is initialized, so the App context must already exist by first
     * use. "Api/..." is appended with no separator, so this value has to end with a slash.
     */
    private static final String SERVER_ROOT_URL = App.getAppContext().getString(R.string.freshman_server_root_url);

    //从json解析结果中提取各种数据的键
    private static final String RESPONSE_CODE = "code",
            RESPONSE_ERROR = "error",
            RESPONSE_MESSAGE = "message",
            RESPONSE_RESULT = "result";

    /**
     * 通过指定的模块名、方法名以及令牌，向服务器发起一个POST请求
     *
     * @param module 模块名
     * @param method 方法名
     * @param token  令牌
     * @param params 参数（须为偶数个，每一对均为参数键与参数值）
     * @return 服务器返回的内容
     * @throws ZYException 出现网络问题或者运行时发生的一般问题
     * @throws BizFailure  向服务器发出请求，但服务器未能完成任务时发生的问题
     */
    protected static JsonElement post(String module, String method, String token, Object... params)
            throws ZYException, BizFailure {
        HashMap<String, Object> headerMap = new HashMap<>();
        headerMap.put("access-token", token);
        return post(buildPostUrl(module, method), headerMap, params);
    }

    /**
     * 通过指定的url，向服务器发起一个POST请求
     *
     * @param url    请求地址
     * @param params 参数（须为偶数个，每一对均为参数键与参数值）
     * @return 服务器返回的内容
     * @throws ZYException 出现网络问题或者运行时发生的一般问题
     * @throws BizFailure  向服务器发出请求，但服务器未能完成任务时发生的问题
     */
    protected static JsonElement post(String url, HashMap<String, Object> headerMap, Object... params)
            throws ZYException, BizFailure {
        // Connectivity is checked before the parameter count, so with no network even malformed
        // calls fail with NetWorkNotAvailableException.
        if (!NetworkDetector.isNetworkAvailable(App.getAppContext())) {
            throw new NetWorkNotAvailableException();
        }

        // params are key/value pairs. This check sits outside the try block, so the
        // IllegalArgumentException reaches the caller unwrapped.
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("Invalid parameters count: " + params.length);
        }

        // One timestamp ties the request log and the response log together, as REQUEST_<millis>
        // and RESPONSE_<millis>.
        long time = System.currentTimeMillis();
        String requestLogTag = "REQUEST_" + time;
        String resultLogTag = "RESPONSE_" + time;
        App.Logger.e(requestLogTag, "URL=>" + url);
        try {
            Response response = HttpUtil.post(url, headerMap, params);
            int code = response.code();
            App.Logger.e(resultLogTag, "RESPONSE_CODE=" + code);
            // The body is read before the status is judged, so it is logged for failed replies
            // too.
            String result = response.body().string();
            App.Logger.e(resultLogTag, result);
            // 响应成功
            if (code == 200 || code == 400) {
                // 400 is parsed like 200, so an error body the server sends with 400 becomes a
                // BizFailure carrying its message instead of a bare ZYException.
                return parseResponse(result);
            } else {// 失败
                // This is thrown inside the try block, and the generic catch below rethrows it
                // unchanged.
                throw new ZYException();
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException is an IOException, so this catch must stay ahead of the
            // IOException catch or timeouts would lose their own exception type.
            App.Logger.e(resultLogTag, "request exception", e);
            throw new OperationTimeOutException(e);
        } catch (ConnectTimeoutException e) {
            App.Logger.e(resultLogTag, "request exception", e);
            throw new OperationTimeOutException(e);
        } catch (IOException e) {
            App.Logger.e(resultLogTag, "request exception", e);
            throw new ZYException(e);
        } catch (Exception e) {// 包含JSON解析异常
            App.Logger.e(resultLogTag, "request exception", e);
            // ZYException and BizFailure from parseResponse or the status check pass through with
            // their messages intact. Anything else, such as a null body, becomes the generic
            // operation-failure ZYException.
            if (e instanceof ZYException) {
                throw (ZYException) e;
            } else if (e instanceof BizFailure) {
                throw (BizFailure) e;
            }
            throw new ZYException(App.getAppContext().getString(R.string.opreation_failure));
        }
    }

    /**
     * 通过指定的模块名、方法名以及令牌，向服务器发起一个带参数的GET请求
     *
     * @param module 模块名
     * @param method 方法名
     * @param token  令牌
     * @param params 参数（须为偶数个，每一对均为参数键与参数值）
     * @return 服务器返回的内容
     * @throws ZYException 出现网络问题或者运行时发生的一般问题
     * @throws BizFailure  向服务器发出请求，但服务器未能完成任务时发生的问题
     */
    protected static JsonElement get(String module, String method, String token, Object... params) throws ZYException, BizFailure {
        HashMap<String, Object> headerMap = new HashMap<>();
        headerMap.put("access-token", token);
        return get(buildGetUrl(module, method, params), headerMap);
    }

    /**
     * 通过指定的url，以GET方式向服务器发起一个请求
     *
     * @param url 请求地址
     * @return 服务器返回的内容
     * @throws ZYException 出现网络问题或者运行时发生的一般问题
     * @throws BizFailure  向服务器发出请求，但服务器未能完成任务时发生的问题
     */
    protected static JsonElement get(String url, HashMap<String, Object> headerMap) throws ZYException, BizFailure {
        if (!NetworkDetector.isNetworkAvailable(App.getAppContext())) {
            throw new NetWorkNotAvailableException();
        }

        App.Logger.e("RESULT_GET", "URL=>" + url);
        // A null header map is replaced with an empty one before the call to HttpUtil.
        if (headerMap == null) {
            headerMap = new HashMap<>();
        }

        try {
            Response response = HttpUtil.get(url, headerMap);
            int code = response.code();
            String result = response.body().string();
            App.Logger.e("RESULT_GET", result);
            // 响应成功
            if (200 == code || 404 == code) {
                // Here 404 is the second status that is parsed, not 400, so a 400 reply to a GET
                // ends as a bare ZYException.
                return parseResponse(result);
            } else {// 失败
                // Unlike post, the status code is logged only when it is rejected.
                App.Logger.e("REQUET_GET", "RESPONSE_CODE=" + code);
                throw new ZYException();
            }
        } catch (SocketTimeoutException e) {
            App.Logger.e("REQUET_GET", "request exception", e);
            throw new OperationTimeOutException(e);
        } catch (ConnectTimeoutException e) {
            App.Logger.e("REQUET_GET", "request exception", e);
            throw new OperationTimeOutException(e);
        } catch (IOException e) {
            App.Logger.e("REQUET_GET", "request exception", e);
            throw new ZYException(e);
        } catch (Exception e) {// 包含JSON解析异常
            App.Logger.e("REQUET_GET", "request exception", e);
            if (e instanceof ZYException) {
                throw (ZYException) e;
            } else if (e instanceof BizFailure) {
                throw (BizFailure) e;
            }
            throw new ZYException(App.getAppContext().getString(R.string.opreation_failure));
        }
    }

    /**
     * 解析json
     *
     * @param response json
     * @return 返回的结果
     * @throws ZYException
     * @throws BizFailure
     */
    protected static JsonElement parseResponse(String response) throws ZYException, BizFailure {
        try {
            JsonParser parser = new JsonParser();
            // A top-level value that is not a JSON object throws here and is wrapped into a
            // ZYException by the catch at the end.
            JsonObject jsonObject = parser.parse(response).getAsJsonObject();
            // For the three codes here, a reply carrying an "error" key fails straight away with
            // the mapped message. Any other code, or a missing mapping, falls through to the
            // generic code handling below.
            if (jsonObject.has(RESPONSE_ERROR)) {// 若有此键，认为错误
                String errorCode = jsonObject.get(RESPONSE_CODE).getAsString();
                if (errorCode.equals("10011") ||
                        errorCode.equals("10005") ||
                        errorCode.equals("10008")) {
                    // 在Map中存有的业务相关异常码，以自定义异常抛出
                    Integer resMsg = AppConfig.CodeMsg.codeMsgMap.get(errorCode);
                    if (resMsg != null) throw new BizFailure(App.getAppContext().getString(resMsg));
                }
            }
            // A reply without "code" is returned whole instead of just its "result" member.
            if (!jsonObject.has(RESPONSE_CODE)) {
                return jsonObject.getAsJsonObject();
            } else {// 响应中带有返回码
                String code = jsonObject.get(RESPONSE_CODE).getAsString();
                // For example, {"code":"00000","result":{...}} returns the inner result.
                // {"code":"00102","message":"x"} throws the mapped resource text when the map has
                // 00102, and "x" otherwise.
                if (!code.equals("00000")) {// 返回码不为00000时，视为业务失败
                    String message = jsonObject.get(RESPONSE_MESSAGE).getAsString();
                    App.Logger.d("start city server message", "code: " + code + " message: " + message);
                    // 已知的错误信息
                    if (code.equals("00001") ||
                            code.equals("10011") ||
                            code.equals("10005") ||
                            code.equals("10008") ||
                            code.equals("00101") ||
                            code.equals("00102") ||
                            code.equals("00103") ||
                            code.equals("00002") ||
                            code.equals("00004") ||
                            code.equals("00005") ||
                            code.equals("00009") ||
                            code.equals("00011") ||
                            code.equals("00012")) {
                        // 在Map中存有的业务相关异常码，以自定义异常抛出
                        Integer resMsg = AppConfig.CodeMsg.codeMsgMap.get(code);
                        if (resMsg != null) throw new BizFailure(App.getAppContext().getString(resMsg));
                    }

                    // 其它业务异常，以服务器端的错误内容展示
                    throw new BizFailure(message);
                }
                // JsonObject.get returns null for an absent key, so a success reply without
                // "result" hands null to the caller.
                return jsonObject.get(RESPONSE_RESULT);
            }
        } catch (Exception e) {// 包含JSON解析异常
            App.Logger.e("parseResponse", "parseResponse exception", e);
            // Only BizFailure passes through unchanged. Syntax errors, null fields and other
            // runtime errors are all wrapped in a ZYException.
            if (e instanceof BizFailure) {
                throw (BizFailure) e;
            } else {
                throw new ZYException(e);
            }
        }
    }

    /**
     * 生成POST请求地址，即RootUrl + Api/module/method
     *
     * @param module 模块名
     * @param method 方法名
     * @return POST请求地址
     */
    protected static String buildPostUrl(String module, String method) {
        // For example, module "CustomerOffline" and method "analysisCode" give root +
        // "Api/CustomerOffline/analysisCode".
        return SERVER_ROOT_URL
                + String.format("Api/%s/%s", module, method);
    }

    /**
     * 生成GET请求地址，将模块名、方法名和参数组合（参数必须为偶数）
     *
     * @param module 模块名
     * @param method 方法名
     * @param params 参数（须为偶数个，每一对均为参数键与参数值）
     * @return GET请求地址
     */
    protected static String buildGetUrl(String module, String method, Object... params) {
        String baseUrl = SERVER_ROOT_URL
                + String.format("Api/%s/%s", module, method);

        // Null or empty params give the bare URL with no query string.
        if (params == null || params.length == 0) return baseUrl;
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("Invalid parameters count: " + params.length);
        }

        String paramStr = "";
        for (int i = 0; i < params.length; i += 2) {
            // A pair with a null key or a null value is left out entirely, not sent as an empty
            // value.
            if (params[i] == null || params[i + 1] == null) continue;//值为空的参数，不添加到请求地址中
            try {
                // Only the value is URL-encoded as UTF-8, and the key is inserted as-is.
                paramStr += "&" + params[i] + "=" +
                        URLEncoder.encode(params[i + 1].toString(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Removes the leading "&". For example, ("nodeId","5","x",null) builds "&nodeId=5", which
        // becomes baseUrl?nodeId=5. If every pair is skipped, no "?" is added.
        if (paramStr.length() > 0) {
            paramStr = paramStr.substring(1, paramStr.length());
            return baseUrl + "?" + paramStr;
        }

        return baseUrl;
    }
}
