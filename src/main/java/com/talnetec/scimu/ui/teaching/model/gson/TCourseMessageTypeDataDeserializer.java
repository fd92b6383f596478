/*
 * Gson adapter that accepts any JSON element found where a TCourseMessageTypeData is expected. It
 * keeps the element as text instead of mapping it to fields.
 */
package com.talnetec.scimu.ui.teaching.model.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.talnetec.scimu.ui.teaching.model.typedata.TCourseMessageTypeData;

import java.lang.reflect.Type;

/**
 * 内容的具体类型由外层消息的 type 决定，这里只保留原始 json（见 TCourseMessage.processTypeData()）
 */
public class TCourseMessageTypeDataDeserializer implements JsonDeserializer<TCourseMessageTypeData> {

    @Override
    public TCourseMessageTypeData deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) {
        // JsonElement.toString yields compact JSON text, so an object written as { "a": 1 } is
        // stored as {"a":1}.
        return new TCourseMessageTypeData(je.toString());
    }
}
