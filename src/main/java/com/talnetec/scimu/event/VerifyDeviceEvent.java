package com.talnetec.scimu.event;

/**
 * 服务器要求验证当前设备
 */
public class VerifyDeviceEvent {
}
