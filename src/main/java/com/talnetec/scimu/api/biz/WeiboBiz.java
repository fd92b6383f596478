/*
 * Uploads a single picture to the Weibo module under the form field pic. The reply's JSON text is
 * wrapped in an AddedAttachment for the caller.
 */
package com.talnetec.scimu.api.biz;

import cn.ixvaren.exceptions.ZYException;

import com.talnetec.scimu.App;
import com.talnetec.scimu.ui.model.AddedAttachment;

import java.io.File;

/**
 * 动态（微博）
 */
public class WeiboBiz extends BaseBiz {

    private static final String MODULE_NAME = "Weibo";

    /**
     * 上传一张图片，返回的附件 json 中 picurl 为图片地址
     */
    public static AddedAttachment uploadPic(File file) throws ZYException {
        return new AddedAttachment(upload(MODULE_NAME, "uploadPic", App.getToken(), "pic", file).toString());
    }
}
