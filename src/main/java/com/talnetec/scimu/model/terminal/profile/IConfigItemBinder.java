package com.talnetec.scimu.model.terminal.profile;

import android.content.Context;

/**
 * 个人资料项 绑定入口用接口
 */

public interface IConfigItemBinder {
    /**
     * Description	字段绑定方法入口
     *
     * @param context        上下文
     */
    public void gotoBind(Context context);
}
