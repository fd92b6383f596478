/*
 * Base for one personal-profile field from the terminal config. It carries the field's tag, title,
 * hint and a forcible flag, and leaves the current value and the bind action to subclasses.
 * check() combines the flag with getValue() to decide whether an operation may continue. When it
 * may not, getPromptMsg builds the message to show, and gotoBind from IConfigItemBinder sends the
 * user to fill the field in.
 */
package com.talnetec.scimu.model.terminal.profile;

import android.content.Context;

import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.scimu.R;
import com.talnetec.scimu.model.BaseModel;

public abstract class BaseConfigItem extends BaseModel implements
        IConfigItemBinder {

    private static final long serialVersionUID = 1L;

    // 目前只确立了以下几个基本的配置项
    public static final String TAG_INSTRUCTOR = "instructor";// 指导老师
    public static final String TAG_HEADER_TEACHER = "header_teacher";// 班主任
    public static final String TAG_HOMETOWN = "hometown";// 家乡
    public static final String TAG_MOBILE = "mobile";// 手机

    /**
     * Compared with the TAG_ constants above to choose the concrete subclass when the item is
     * deserialised.
     */
    protected String tag;// 对应个人信息中的字段
    protected String title;// 标题
    protected String hint;// 提示内容

    protected boolean isForcible;// 表示此字段是否强制填写

    /**
     * 对 此字段的绑定 进行检查,
     * 1.如果字段非强制填写,那么返回true,表示可以继续操作,对此字段无规则要求放行!!
     * 2.如果字段为强制填写,未填写,返回false,阻断操作.求必填
     *
     * @return true->可以继续操作   false->必然阻断操作!!
     */
    public boolean check() {
        // Optional fields never block, whatever their value.
        if (!isForcible()) return true;

        // A required field passes only when StringUtil does not report its current value as empty.
        // HometownConfigItem, for instance, returns null when no province is set.
        return !StringUtil.isEmpty(getValue());
    }

    public abstract String getValue();// 获得此字段当前的值

    /**
     * 返回此字段未填写时的提示信息
     */
    public String getPromptMsg(Context context) {
        // The title fills the format argument of the prompt resource, so each field names itself
        // in the message.
        return context.getString(R.string.personal_profile_perfection_prompt_msg, title);
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isForcible() {
        return isForcible;
    }

    public void setForcible(boolean isForcible) {
        this.isForcible = isForcible;
    }

}
