/*
 * Empty common base for shareable content models; it adds nothing to BaseModel.
 */
package com.talnetec.scimu.model;

/**
 * 应用中可分享的内容（招聘、供需、活动等）的基类
 */
public class AppBaseModel extends BaseModel {

    private static final long serialVersionUID = 1L;
}
