/*
 * Declares no fields; it is an empty model type.
 */
package com.talnetec.scimu.model;

/**
 * 服务号消息中的交易卡片
 */
public class ServingMessageTransactionCard extends BaseModel {

    private static final long serialVersionUID = 1L;

}
