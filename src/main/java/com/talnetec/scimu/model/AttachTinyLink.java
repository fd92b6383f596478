/*
 * Link attachment with no fields beyond TypeData.
 */
package com.talnetec.scimu.model;

/**
 * 链接附件
 */
public class AttachTinyLink extends TypeData {

    private static final long serialVersionUID = 1L;

}
