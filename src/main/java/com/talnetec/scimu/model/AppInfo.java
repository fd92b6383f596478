package com.talnetec.scimu.model;

/**
 * 应用信息，经 JS 接口 getAppInfo() 交给网页
 */
public class AppInfo extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String appName;
    private String versionName;
    private String copyright;
    private String logo;
    private String description;

    public AppInfo(String appName, String versionName, String copyright, String logo, String description) {
        this.appName = appName;
        this.versionName = versionName;
        this.copyright = copyright;
        this.logo = logo;
        this.description = description;
    }
}
