/*
 * A pushed two-factor prompt: the message text, an expiry as a compact timestamp string, and a
 * list of buttons, each with a label, a hex color, a frame flag and an action.
 */
package com.talnetec.scimu.model;

import java.util.List;

/**
 * 推送的双因子认证消息
 */
public class TwoFactorAuthenticationMessage extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String message;
    private String expireTime;  // yyyyMMddHHmmss
    private List<Action> actions;

    public String getMessage() {
        return message;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public List<Action> getActions() {
        return actions;
    }

    /**
     * Nested model for one button; its values are read-only here.
     */
    public static class Action extends BaseModel {

        private static final long serialVersionUID = 1L;

        private String name;
        private String color;       // 不带 # 的十六进制颜色
        private boolean frameEnable;
        private String action;

        public String getName() {
            return name;
        }

        /**
         * Returned without the leading mark, so "FF0000" needs "#" added first for any parser that
         * expects "#FF0000".
         */
        public String getColor() {
            return color;
        }

        public boolean isFrameEnable() {
            return frameEnable;
        }

        public String getAction() {
            return action;
        }
    }
}
