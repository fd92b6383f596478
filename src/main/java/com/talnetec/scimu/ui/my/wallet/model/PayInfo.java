/*
 * Holds one payment's details as plain strings: consumption method code and name, payee code,
 * amount, payment channel code and name, and slot code and name. Gson maps each annotated field to
 * the snake_case key named in its annotation. Serializable lets the whole object go through Java
 * serialization.
 */
package com.talnetec.scimu.ui.my.wallet.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayInfo implements Serializable {

	/**
	 * Fixed serialization version; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 消费方式-编号  */
	@SerializedName("consumption_code")
	private String consumptionCode;
	
	/** 消费方式-名称 */
	@SerializedName("consumption_name")
	private String consumptionName;
	
	/** 收款方编号 */
	private String recUserCode;
	
	/**
	 * The JSON key is consumption_money, while the field and its accessors use transactionMoney.
	 * The amount is kept as text, so any arithmetic must parse it first.
	 */
	@SerializedName("consumption_money")
	private String transactionMoney;
	
	/** 支付通道-编号 */
	@SerializedName("way_code")
	private String wayCode;
	
	/** 支付通道-名称 */
	@SerializedName("way_name")
	private String wayName;
	
	/** 货位-编号 */
	@SerializedName("terminal_code")
	private String terminalCode;
	
	/** 货位-名称 */
	@SerializedName("terminal_name")
	private String terminalName;
	
	public String getConsumptionCode() {
		return consumptionCode;
	}

	public void setConsumptionCode(String consumptionCode) {
		this.consumptionCode = consumptionCode;
	}

	/**
	 * Leaves every field null. Gson can use this no-argument constructor when it builds instances
	 * from JSON.
	 */
	public PayInfo() {
	}

	/**
	 * Fills only the consumption code and name, the payee and the amount. The channel and slot
	 * fields stay null until their setters run.
	 */
	public PayInfo(String consumptionCode, 
			String consumptionName, String recUserCode, String transactionMoney) {
		this.consumptionCode = consumptionCode;
		this.consumptionName = consumptionName;
		this.recUserCode = recUserCode;
		this.transactionMoney = transactionMoney;
	}

	public String getConsumptionName() {
		return consumptionName;
	}

	public void setConsumptionName(String consumptionName) {
		this.consumptionName = consumptionName;
	}

	public String getTransactionMoney() {
		return transactionMoney;
	}

	public void setTransactionMoney(String transactionMoney) {
		this.transactionMoney = transactionMoney;
	}

	public String getWayName() {
		return wayName;
	}

	public void setWayName(String wayName) {
		this.wayName = wayName;
	}

	public String getWayCode() {
		return wayCode;
	}

	public void setWayCode(String wayCode) {
		this.wayCode = wayCode;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public String getTerminalName() {
		return terminalName;
	}

	public void setTerminalName(String terminalName) {
		this.terminalName = terminalName;
	}

	public String getRecUserCode() {
		return recUserCode;
	}

	public void setRecUserCode(String recUserCode) {
		this.recUserCode = recUserCode;
	}

}
