/*
 * Holds one cloud-disk file's download key, link and display name, exposed through getters only.
 */
package com.talnetec.scimu.ui.home.app.cloud_disk.model;

import com.talnetec.scimu.model.BaseModel;

/**
 * 云盘中的一个文件
 */
public class CloudNode extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String downloadkey;
    private String url;
    private String name;

    public String getDownloadkey() {
        return downloadkey;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
