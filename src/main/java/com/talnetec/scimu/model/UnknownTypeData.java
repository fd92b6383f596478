/*
 * Keeps a payload that was not recognized as raw JSON text, stored by the setter and not read
 * here.
 */
package com.talnetec.scimu.model;

/**
 * 未能识别的数据，保留原始 json
 */
public class UnknownTypeData extends TypeData {

    private static final long serialVersionUID = 1L;

    private String jsonString;

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
