/*
 * Picture attachment with thumbnail, middle-size and full URLs plus a settable description.
 */
package com.talnetec.scimu.model;

/**
 * 图片附件
 */
public class AttachPic extends TypeData {

    private static final long serialVersionUID = 1L;

    private String thumbUrl;
    private String middleUrl;
    private String url;
    private String desc;

    /**
     * Leaves thumbUrl and middleUrl null; only the full URL is set.
     */
    public AttachPic(String url) {
        this.url = url;
    }

    public AttachPic(String thumbUrl, String middleUrl, String url) {
        this.thumbUrl = thumbUrl;
        this.middleUrl = middleUrl;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
