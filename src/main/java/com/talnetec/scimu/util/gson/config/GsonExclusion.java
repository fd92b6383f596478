package com.talnetec.scimu.util.gson.config;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 模型转为 JSON 时的排除规则。交给网页的模型（DeviceInfo、AppInfo）的字段全部输出，故不排除任何字段
 */
public class GsonExclusion implements ExclusionStrategy {

    public static final GsonExclusion instance = new GsonExclusion();

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
