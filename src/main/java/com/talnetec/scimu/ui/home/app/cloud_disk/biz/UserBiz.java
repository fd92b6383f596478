/*
 * Sends cloud-disk user requests through BaseBiz.post under the "CloudDisk" module name.
 */
package com.talnetec.scimu.ui.home.app.cloud_disk.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.api.biz.BaseBiz;

/**
 * 云盘中与用户相关的请求
 */
public class UserBiz extends BaseBiz {

    private static final String MODULE_NAME = "CloudDisk";

    /**
     * 检查当前用户能否打开下载键对应的文件，不能时服务器返回失败
     */
    public static Boolean checkFile(String downloadKey) throws ZYException, BizFailure {
        // Sends downloadKey together with the current token and reads the reply as a boolean.
        return post(MODULE_NAME, "checkFile", App.getToken(), "downloadKey", downloadKey).getAsBoolean();
    }
}
