/*
 * Gives the education service classes their shared HTTP layer. post and get first check the
 * network, then add tenant, client and token headers to the request. The response body is passed
 * to parseResponse, which unwraps the code/message/result envelope and turns failures into
 * BizFailure or ZYException. buildPostUrl and buildGetUrl add a sign query value, which
 * genSignMD5String makes by taking the MD5 of a salt pair followed by the key=value pairs sorted
 * by key. Subclasses only pick a module path and a method name, then map the returned JsonElement
 * with Gson.
 */
package com.talnetec.scimu.ui.home.app.education.biz;

import cn.ixvaren.android.utils.Installation;
import cn.ixvaren.android.utils.NetworkDetector;
import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.NetWorkNotAvailableException;
import cn.ixvaren.exceptions.OperationTimeOutException;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.MD5Util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.scimu.App;
import com.talnetec.scimu.AppConfig;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;

public class EducationBiz {

	/**
	 * These are the keys of the response envelope that parseResponse reads.
	 */
	private static final String RESPONSE_CODE = "code";
	private static final String RESPONSE_MESSAGE = "message";
	private static final String RESPONSE_RESULT = "result";
	private static final String RESPONSE_ERROR = "error";
	
	/**
	 * params alternate key, value, key, value; an odd count is rejected with
	 * IllegalArgumentException.
	 */
	protected static JsonElement post(String moduleName, String methodName, Object... params)
			throws ZYException, BizFailure {
		return post(null, moduleName, methodName, null, params);
	}
	
	/**
	 * The body is built as a flat JSON object of string values and signed into the URL before the
	 * request is sent.
	 */
	protected static JsonElement post(OkHttpClient customClient, String moduleName, String methodName,
			HashMap<String, Object> headerMap, Object... params)
			throws ZYException, BizFailure {
		// 检查网络是否可用
		if (!NetworkDetector.isNetworkAvailable(App.getAppContext())) {
			throw new NetWorkNotAvailableException();
		}
		// 检查参数数量是否合法
		if (params.length % 2 != 0) {
			throw new IllegalArgumentException("Invalid parameters count: "
					+ params.length);
		}
		
		if (headerMap == null) {
			headerMap = new HashMap<>();
		}
		/*添加通用Header*/
		// 租户
		headerMap.put("Auth-Tenant", AppConfig.CAMPUS_NAME);
		// 客户端类型
		headerMap.put("Auth-Client-Type", "android"); 
		// 客户端标识
		headerMap.put("Auth-Client-Id", App.getCurrentUser().getCode() + Installation.id(App.getAppContext())); 
		// The common headers are written into the map the caller passed in, overwriting any
		// entries with the same keys.
		headerMap.put("res-version", "cmr-modern");
		// Auth-Token is added only when a token is cached, so calls made before login go out
		// without it.
		String token = AppLocalCache.getEducationToken();
		if (token != null) {
			headerMap.put("Auth-Token", token);
		}
		// 构建请求体json字符串
		String bodyJson = "{";
		// Every value is quoted, so ("username","a","passwd","b") becomes
		// {"username":"a","passwd":"b",} before the trailing comma is cut, and a number such as 1
		// is sent as "1".
		for (int i = 0; i < params.length; i += 2) {
			bodyJson += "\"" + params[i] + "\":" + "\"" + escapeJsonValue(params[i + 1]) + "\",";
		}
		// 去除尾部可能多余的,
		if (params.length > 0) {
			// Removes the last comma; when there are no params, the loop adds nothing and the body
			// stays {}.
			bodyJson = bodyJson.substring(0, bodyJson.length() - 1);
		}
		bodyJson += "}";
		// 构建url
		String url = buildPostUrl(moduleName, methodName, bodyJson);
		App.Logger.e("REQUEST_BODYPOST", "URL=>" + url);
		
		final String resultLogTag = "RESULT_BODYPOST";
		// 开始请求、解析、返回; 出错的话抛出异常
		try {
			Response response = HttpUtil.bodyPost(customClient, url, headerMap, bodyJson);
			int code = response.code();
			App.Logger.e(resultLogTag, "RESPONSE_CODE=" + code);
			String result = response.body().string();
			App.Logger.e(resultLogTag, result);
			
			// 404 and 401 bodies are still parsed, so their envelope code and message become a
			// BizFailure or a result.
			if (200 == code || 404 == code || 401 == code) {
				return parseResponse(result);
			} else {
				// Any other status throws a ZYException with no message; the catch below rethrows
				// it unchanged.
				throw new ZYException();
			}
		} catch (SocketTimeoutException e) {
			// SocketTimeoutException and ConnectTimeoutException are both IOExceptions, so they
			// must be caught before the IOException clause to be mapped to
			// OperationTimeOutException.
			App.Logger.e(resultLogTag, "request exception", e);
			throw new OperationTimeOutException(e);
		} catch (ConnectTimeoutException e) {
			App.Logger.e(resultLogTag, "request exception", e);
			throw new OperationTimeOutException(e);
		} catch (IOException e) {
			App.Logger.e(resultLogTag, "request exception", e);
			throw new ZYException(e);
		} catch (Exception e) {
			App.Logger.e(resultLogTag, "request exception", e);
			// ZYException and BizFailure from inside the try keep their type and message; any
			// other exception, including the RuntimeException from parseResponse, becomes a
			// ZYException with the generic failure string.
			if (e instanceof ZYException) {
				throw (ZYException) e;
			} else if (e instanceof BizFailure) {
				throw (BizFailure) e;
			} else {
				throw new ZYException(App.getAppContext().getString(R.string.opreation_failure));
			}
		}
	}

	/** 转义json字符串值中的反斜杠和双引号 */
	private static String escapeJsonValue(Object value) {
		// String.valueOf turns a null value into the text null, so it is sent as "null" rather
		// than dropped.
		return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"");
	}

	protected static JsonElement get(String url) throws BizFailure, ZYException {
		return get(null, url, null);
	}
	
	/**
	 * Takes a finished URL, normally from buildGetUrl, because a GET has no body and its sign has
	 * to be in the query; the headers and error mapping match post.
	 */
	protected static JsonElement get(OkHttpClient customClient, String url, HashMap<String, Object> headerMap) throws ZYException, BizFailure {
		// 检查网络是否可用
		if (!NetworkDetector.isNetworkAvailable(App.getAppContext())) {
			throw new NetWorkNotAvailableException();
		}
		
		App.Logger.e("REQUEST_GET", "URL=>" + url);
		
		if (headerMap == null) {
			headerMap = new HashMap<>();
		}
		/*添加通用Header*/
		// 租户
		headerMap.put("Auth-Tenant", AppConfig.CAMPUS_NAME);
		// 客户端类型
		headerMap.put("Auth-Client-Type", "android"); 
		// 客户端标识
		headerMap.put("Auth-Client-Id", App.getCurrentUser().getCode() + Installation.id(App.getAppContext())); 
		headerMap.put("res-version", "cmr-modern");
		String token = AppLocalCache.getEducationToken();
		if (token != null) {
			headerMap.put("Auth-Token", token);
		}
		
		// 开始请求、解析、返回; 出错的话抛出异常
		try {
			// The result is accepted under the same status rule as post, so 404 and 401 bodies are
			// parsed as well.
			Response response = HttpUtil.get(customClient, url, headerMap);
			int code = response.code();
			App.Logger.e("REQUET_GET", "RESPONSE_CODE=" + code);
			String result = response.body().string();
			App.Logger.e("RESULT_GET", result);
			
			if (200 == code || 404 == code || 401 == code) {
				return parseResponse(result);
			} else {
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
		} catch (Exception e) {
			App.Logger.e("REQUET_GET", "request exception", e);
			if (e instanceof ZYException) {
				throw (ZYException) e;
			} else if (e instanceof BizFailure) {
				throw (BizFailure) e;
			} else {
				throw new ZYException(App.getAppContext().getString(R.string.opreation_failure));
			}
		}
	}
	
	/** 生成Url地址； */
	protected static String buildUrl(String moduleName, String methodName) {
		// Plain concatenation with no separator, so module names end with a slash, e.g.
		// auth-service/auth/ + login.
		String url = AppConfig.EDUCATION_SERVER_ROOT_URL;
		url += moduleName + methodName;
		return url;
	}
	
	/** 生成需要post到服务器的url地址，其中已包含sign参数 */
	protected static String buildPostUrl(String moduleName, String methodName, String postBody) {
		String url = buildUrl(moduleName, methodName);
		// The sign covers the single pair postBody=<body>, so the body string must be complete
		// before this call, and it must be sent exactly as signed.
		url += "?sign=" + genSignMD5String("postBody", postBody);
		return url;
	}
	
	/** 生成包含get参数的url地址，注意参数是成对出现的； */
	protected static String buildGetUrl(String moduleName, String methodName,
			Object... params) {
		String url = buildUrl(moduleName, methodName);
		// 检查参数数量是否合法
		if (params.length % 2 != 0) {
			throw new IllegalArgumentException("Invalid parameters count: "
					+ params.length);
		}

		String paramsString = "";
		if (params.length > 0) {
			// 添加参数
			for (int i = 0; i < params.length; i += 2) {
				if (params[i] != null && params[i + 1] != null) {
					paramsString += ("&" + params[i] + "=" + params[i + 1]);
				}
			}
		}
		// 添加签名
		Object[] tempParams = Arrays.copyOf(params, params.length + 2);
		tempParams[params.length] = "postBody";
		tempParams[params.length + 1] = "{}";
		url += "?sign=" + genSignMD5String(tempParams);
		// Query pairs follow the sign, each starting with &, e.g. ...?sign=<md5>&id=5. A pair with
		// a null key or value is left out of both the query and the sign.
		url += paramsString;

		return url;
	}

	/** 生成签名MD5字符串；其中参数为成对出现的键值对。 */
	protected static String genSignMD5String(Object... params) {
		// 检查参数数量是否合法
		if (params.length % 2 != 0) {
			throw new IllegalArgumentException("Invalid parameters count: "
					+ params.length);
		}

		// The signed text always begins with this salt pair; the sorted pairs are appended after
		// it.
		String signString = "salt=SIGN_SALT_PLACEHOLDER";
		
		if (params.length >= 0) {// 此条件恒成立
			Map<Object, Object> map = new HashMap<>();
			for (int i = 0; i < params.length; i += 2) {
				if (params[i] != null && params[i + 1] != null) {// 键值对都不为空，才放进map
					map.put(params[i], params[i + 1]);
				}
			}

			// Keys are sorted so the sign does not depend on argument order. The keys must be
			// mutually Comparable, as the String keys used here are, or Arrays.sort throws
			// ClassCastException. A repeated key keeps only its last value.
			Object[] keys = map.keySet().toArray();
			Arrays.sort(keys);

			for (Object key : keys) {
				signString += ("&" + key + "=" + map.get(key)); 
			}
		}

		// The sign is the MD5 of the whole string, including the salt.
		return MD5Util.md5(signString);
	}

	
	/** 解析响应，生成jsonobject返回 */
	private static JsonElement parseResponse(String response) throws ZYException, BizFailure {
		try {
			JsonParser parser = new JsonParser();
			// A body that is not a JSON object throws here and ends up as a ZYException.
			JsonObject jsonObject = parser.parse(response).getAsJsonObject();
			JsonElement result = null;
			// 没有code字段时直接返回整个对象
			if (!jsonObject.has(RESPONSE_CODE)) {
				result = jsonObject.getAsJsonObject();
				return result;
			}
			// Read as a string, so the code compares as text and the leading zeros of 00000 count.
			String code = jsonObject.get(RESPONSE_CODE).getAsString();
			String message = null;
			// 如果请求成功
			if (code.equals("00000")) {
				// A success with no result member returns null, and Gson then maps it to null in
				// the callers.
				result = jsonObject.get(RESPONSE_RESULT);
			} else {
				// 不成功的请求，以message为提示信息，提示给用户。
				if (jsonObject.has(RESPONSE_ERROR)) {
					// Reads the same code field again, so the local message lookup is keyed by the
					// envelope code.
					String errorCode = jsonObject.get(RESPONSE_CODE).getAsString();
					// 特定错误码，使用本地对应的提示信息
					if (errorCode.equals("10011") || errorCode.equals("10005") || errorCode.equals("10008")) {
						// A code with no entry in codeMsgMap falls through to the server message
						// below.
						Integer resMsg = AppConfig.CodeMsg.codeMsgMap.get(errorCode);
						if (resMsg != null) {
							throw new BizFailure(App.getAppContext().getString(resMsg));
						}
					}
				}
				// If the message member is missing, this throws a NullPointerException, which the
				// catch turns into a RuntimeException.
				message = jsonObject.get(RESPONSE_MESSAGE).getAsString();
				App.Logger.d("PARSE_RESPONSE", "code: " + code + " message: "
						+ message);
				// 这里抛出异常时，限定信息为正确的响应信息
				throw new BizFailure(message);
			}
			return result;
		} catch (Exception e) {
			App.Logger.e("PARSE_RESPONSE", "", e);
			// A BizFailure keeps its message; a NullPointerException becomes an unchecked
			// RuntimeException; every other failure is wrapped as a ZYException.
			if (e instanceof NullPointerException) {
				throw new RuntimeException(e);
			} else if (e instanceof BizFailure) {
				throw (BizFailure) e;
			} else {
				throw new ZYException(e);
			}
		}
	}
	
}
