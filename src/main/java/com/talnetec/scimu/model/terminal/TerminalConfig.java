/*
 * Read-only holder for terminal settings: a flag for showing the disclaimer and the profile fields
 * shown to the user. The list holds abstract BaseConfigItem elements, so filling it needs a
 * deserializer that picks a concrete subclass per element.
 */
package com.talnetec.scimu.model.terminal;

import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.terminal.profile.BaseConfigItem;

import java.util.List;

/**
 * 终端 config 配置参数
 */
public class TerminalConfig extends BaseModel {


    private static final long serialVersionUID = 1L;

    private boolean disclaimerVisibility;// 免责申明 是否显示
    private List<BaseConfigItem> profileInfoConfigItems;// 个人信息


    public boolean isDisclaimerVisibility() {
        return disclaimerVisibility;
    }


    /**
     * Returns null when the list was never set.
     */
    public List<BaseConfigItem> getProfileInfoConfigItems() {
        return profileInfoConfigItems;
    }


}
