/*
 * Turns one JSON element into a TypeData subclass chosen by its "type" string. Known types are
 * parsed with a fresh Gson that has no custom adapters. "file" is built through an org.json
 * constructor instead, and "transaction" wraps its nested "value" object in a RegularTypeData.
 * Unrecognised types and any exception both yield an UnknownTypeData holding the raw JSON text, so
 * every path returns a non-null result.
 */
package com.talnetec.scimu.model.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.talnetec.scimu.App;
import com.talnetec.scimu.model.AttachAudio;
import com.talnetec.scimu.model.AttachFile;
import com.talnetec.scimu.model.AttachPic;
import com.talnetec.scimu.model.AttachTinyLink;
import com.talnetec.scimu.model.RegularTypeData;
import com.talnetec.scimu.model.ServingMessageTransactionCard;
import com.talnetec.scimu.model.TypeData;
import com.talnetec.scimu.model.UnknownTypeData;
import com.talnetec.scimu.util.audio.ZYAudio;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class TypeDataDeserializer implements JsonDeserializer<TypeData> {


    @Override
    public TypeData deserialize(JsonElement je, Type type,
                                JsonDeserializationContext jdc) throws JsonParseException {

        TypeData td;

        try {
            // A missing "type" member is turned into an exception on purpose, so it reaches the
            // catch below and becomes an UnknownTypeData rather than failing.
            JsonElement jeType = je.getAsJsonObject().get("type");
            if (jeType == null) {
                throw new Exception("老版本数据库中的 attachFile或AttachTinyLink 中没有 type字段！");
            }
            // If "type" is an object or array, getAsString throws, and that case also ends in the
            // catch.
            String tdType = jeType.getAsString();

            Gson gson = new GsonBuilder().create();
            if (tdType.equals("image"))
                td = gson.fromJson(je, AttachPic.class);
            else if (tdType.equals("file")) {
                // The element is re-serialised to JSON text and handed to AttachFile's org.json
                // constructor, so this type skips Gson's field mapping.
                td = new AttachFile(new JSONObject(je.toString()));
            } else if (tdType.equals("tiny_link"))
                td = gson.fromJson(je, AttachTinyLink.class);
            else if (tdType.equals("audio"))
                td = gson.fromJson(je, AttachAudio.class);
            else if (tdType.equals("voice"))
                td = gson.fromJson(je, ZYAudio.class);
            else if (tdType.equals("transaction")) {
                // Only the nested "value" member is parsed as a transaction card. If "value" is
                // absent, get returns null and Gson's fromJson returns null, leaving the value
                // null.
                RegularTypeData rtd = new RegularTypeData();
                rtd.setType(tdType);
                rtd.setValue(gson.fromJson(je.getAsJsonObject().get("value"),
                        ServingMessageTransactionCard.class));
                td = rtd;
            } else {
                // For example, {"type":"video"} ends up here with its full JSON text kept, so it
                // can be inspected later.
                td = new UnknownTypeData();
                ((UnknownTypeData)td).setJsonString(je.toString());
            }
        } catch (Exception e) {
            // Catching here keeps one bad element from aborting the deserialisation of the whole
            // enclosing document.
            App.Logger.e("TypeDataDeserializer", "解析typeData出现异常", e);
            td = new UnknownTypeData();
            ((UnknownTypeData)td).setJsonString(je.toString());
        }

        return td;
    }
}
