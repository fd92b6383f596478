/*
 * Base for attached data, holding only the type string, which is protected so subclasses can see
 * it.
 */
package com.talnetec.scimu.model;

/**
 * 消息中附带的数据，具体类型由 type 字段决定（见 TypeDataDeserializer）
 */
public abstract class TypeData extends BaseModel {

    private static final long serialVersionUID = 1L;

    protected String type;

    public void setType(String type) {
        this.type = type;
    }
}
