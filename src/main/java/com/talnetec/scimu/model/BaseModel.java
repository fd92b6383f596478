package com.talnetec.scimu.model;

import java.io.Serializable;

/**
 * 所有数据模型的基类
 */
public class BaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

}
