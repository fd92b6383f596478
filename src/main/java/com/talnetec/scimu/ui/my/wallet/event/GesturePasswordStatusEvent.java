/*
 * Carries one flag saying whether gesture-password protection was cancelled; the constructor sets
 * it and the setter may change it later.
 */
package com.talnetec.scimu.ui.my.wallet.event;

/**
 * 
 * @类名:GesturePasswordStatusEvent
 * @功能描述: 手势密码功能状态
 *
 */
public class GesturePasswordStatusEvent {

	/** 是否取消手势密码保护 */
	private boolean isCancel;
	
	public GesturePasswordStatusEvent(boolean isCancel) {
		this.isCancel = isCancel;
	}
	
	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

}
