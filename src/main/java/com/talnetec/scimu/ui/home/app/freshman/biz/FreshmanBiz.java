package com.talnetec.scimu.ui.home.app.freshman.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.talnetec.scimu.ui.home.app.freshman.model.NodeInfo;

/**
 * 新生业务相关请求
 */
public class FreshmanBiz extends BaseFreshmanBiz {

    /**
     * Every call goes to SERVER_ROOT_URL + "Api/CustomerOffline/<method>" and carries the token in
     * the "access-token" header.
     */
    private static final String MODULE_NAME = "CustomerOffline";

    /**
     * 生成二维码（新生处理流程的二维码）
     *
     * @param token  令牌
     * @param stepId 流程id
     * @return NodeInfo实例
     * @throws BizFailure 业务逻辑错误
     * @throws ZYException 其他错误
     */
    public static NodeInfo genQrCode(String token, String stepId)
            throws BizFailure, ZYException {
        // Sent as a GET with a query string, for example "Api/CustomerOffline/qrCode?nodeId=12". A
        // null stepId leaves the query string off.
        JsonElement je = get(MODULE_NAME, "qrCode", token,
                "nodeId", stepId);
        return new GsonBuilder().create().fromJson(je, NodeInfo.class);
    }

    /**
     * 扫描二维码
     *
     * @param token 令牌
     * @param code  二维码字串
     * @return NodeInfo实例
     * @throws BizFailure 业务逻辑错误
     * @throws ZYException 其他错误
     */
    public static NodeInfo scanQrCode(String token, String code)
            throws BizFailure, ZYException {
        JsonElement je = post(MODULE_NAME, "analysisCode", token,
                 "code", code);
        // Gson maps the returned element onto NodeInfo. If the response had a success code but no
        // "result", the element is null and this returns null.
        return new GsonBuilder().create().fromJson(je, NodeInfo.class);
    }

    /**
     * 确认发放物品
     *
     * @param token 令牌
     * @param code  二维码字串
     * @throws BizFailure 业务逻辑错误
     * @throws ZYException 其他错误
     */
    public static void confirmGiveOutGoods(String token, String code)
            throws BizFailure, ZYException {
        // The response body is discarded. Success means only that no exception was thrown.
        post(MODULE_NAME, "teacherConfirm", token,
                "code", code);
    }

    /**
     * 确认领取
     *
     * @param token  令牌
     * @param stepId 流程id
     * @throws BizFailure 业务逻辑错误
     * @throws ZYException 其他错误
     */
    public static void confirmReceiveGoods(String token, String stepId)
            throws BizFailure, ZYException {
        get(MODULE_NAME, "studentConfirm", token,
                "nodeId", stepId);
    }

    /**
     * 学生自助服务
     * @param token token
     * @param code 二维码字串
     * @return NodeInfo实例
     * @throws ZYException 网络异常或运行时异常
     * @throws BizFailure 业务相关异常
     */
    public static NodeInfo studentSelfHelp(String token, String code) throws BizFailure, ZYException {
        // Used by the self-help node screen. A response with no "code" is mapped to NodeInfo as a
        // whole, and one with "00000" but no "result" yields null.
        JsonElement je = post(MODULE_NAME, "studentSelfHelp", token,
                 "code", code);
        return new GsonBuilder().create().fromJson(je, NodeInfo.class);
    }
}
