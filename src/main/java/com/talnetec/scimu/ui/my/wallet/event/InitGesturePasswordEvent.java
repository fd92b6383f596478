/*
 * Carries one flag reporting whether gesture-password initialisation succeeded; the constructor
 * sets it and the setter may replace it afterwards.
 */
package com.talnetec.scimu.ui.my.wallet.event;

/**
 * 
 * @类名:InitGesturePasswordEvent
 * @功能描述: 初始化手势密码事件
 *
 */
public class InitGesturePasswordEvent {

	/** 是否手势密码初始化成功 */
	private boolean isInitSuccess;
	
	public InitGesturePasswordEvent(boolean isInitSuccess) {
		this.isInitSuccess = isInitSuccess;
	}
	
	public boolean isInitSuccess() {
		return isInitSuccess;
	}

	public void setInitSuccess(boolean isInitSuccess) {
		this.isInitSuccess = isInitSuccess;
	}
	
}
