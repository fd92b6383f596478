/*
 * Common base making every model Serializable and Comparable.
 */
package com.talnetec.scimu.model;

import java.io.Serializable;

/**
 * 所有数据模型的基类。可排序的模型覆盖 compareTo，其余的保持原有次序
 */
public class BaseModel implements Serializable, Comparable<BaseModel> {

    private static final long serialVersionUID = 1L;

    @Override
    public int compareTo(BaseModel another) {
        // Returns 0, so all models compare equal and a stable sort keeps them in their original
        // order.
        return 0;
    }
}
