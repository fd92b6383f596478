/*
 * Audio attachment with a URL and a name, exposed read-only.
 */
package com.talnetec.scimu.model;

/**
 * 音频附件
 */
public class AttachAudio extends TypeData {

    private static final long serialVersionUID = 1L;

    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
