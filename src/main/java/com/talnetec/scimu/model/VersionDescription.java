/*
 * Latest-version info supplied to the version library through IVersionDescription, as four
 * read-only values. With latest 30, minimum 25 and installed 24, the update is forced; with
 * installed 27 it is optional.
 */
package com.talnetec.scimu.model;

import cn.ixvaren.android.utils.version.IVersionDescription;

/**
 * 服务器返回的最新版本信息
 */
public class VersionDescription extends BaseModel implements IVersionDescription {

    private static final long serialVersionUID = 1L;

    private int latestVersion;
    private int supportMinVersion;  // 低于此版本须强制更新
    private String updateMessage;
    private String downloadUrl;

    @Override
    public int getLatestVersion() {
        return latestVersion;
    }

    @Override
    public int getSupportMinVersion() {
        return supportMinVersion;
    }

    @Override
    public String getUpdateMessage() {
        return updateMessage;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }
}
