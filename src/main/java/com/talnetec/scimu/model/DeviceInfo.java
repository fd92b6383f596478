/*
 * Screen width and height in dp plus a client id, set once in the constructor; there are no
 * getters.
 */
package com.talnetec.scimu.model;

/**
 * 设备信息（屏幕宽高，单位 dp；客户端id），经 JS 接口 getDeviceInfo() 交给网页
 */
public class DeviceInfo extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int screenWidth;
    private int screenHeight;
    private String clientId;

    public DeviceInfo(int screenWidth, int screenHeight, String clientId) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.clientId = clientId;
    }
}
