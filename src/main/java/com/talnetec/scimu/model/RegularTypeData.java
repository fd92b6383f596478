/*
 * A TypeData whose payload is kept as an already parsed Object, which is set but not read here.
 */
package com.talnetec.scimu.model;

/**
 * type 之外带一个已解析的 value 的数据
 */
public class RegularTypeData extends TypeData {

    private static final long serialVersionUID = 1L;

    private Object value;

    public void setValue(Object value) {
        this.value = value;
    }
}
