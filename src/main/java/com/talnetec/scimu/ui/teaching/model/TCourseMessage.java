/*
 * Model of a pushed course message whose content is parsed in two steps. After deserialization
 * typeData holds only the raw JSON. processTypeData then chooses a parser by type. notice_center
 * becomes a NoticeCenterMessage built from a JSONObject. The five types in TYPE_DATA_CLASSES go
 * through Gson into their registered class. Any other type leaves data untouched. Callers must run
 * processTypeData before reading getTypeData().getData().
 */
package com.talnetec.scimu.ui.teaching.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.ClassroomMessage;
import com.talnetec.scimu.model.Meeting;
import com.talnetec.scimu.model.MeetingMessage;
import com.talnetec.scimu.model.NoticeCenterMessage;
import com.talnetec.scimu.model.OneStepRelationMessage;
import com.talnetec.scimu.model.PersonalLetter;
import com.talnetec.scimu.model.TypeData;
import com.talnetec.scimu.model.gson.TypeDataDeserializer;
import com.talnetec.scimu.ui.teaching.model.typedata.TCourseMessageTypeData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送来的消息（t_course_message）：type 为其类别，typeData 为其内容
 */
public class TCourseMessage extends BaseModel {

    private static final long serialVersionUID = 1L;

    public static final String TYPE_NOTICE_CENTER = "notice_center";
    public static final String TYPE_INVITED_MEETING = "invited_meeting";
    public static final String TYPE_MEETING_MESSAGE = "meeting_message";
    public static final String TYPE_CLASSROOM_MESSAGE = "classroom_message";
    public static final String TYPE_ONE_STEP_RELATION_MESSAGE = "one_step_relation_message";
    public static final String TYPE_PERSONAL_LETTER = "personal_letter";

    /** 应用处理的类别 */
    public static final List<String> MESSAGE_TYPE_LIST = Arrays.asList(TYPE_NOTICE_CENTER, TYPE_INVITED_MEETING,
            TYPE_MEETING_MESSAGE, TYPE_CLASSROOM_MESSAGE, TYPE_ONE_STEP_RELATION_MESSAGE, TYPE_PERSONAL_LETTER);

    /**
     * Gives the target class for each Gson-parsed type. notice_center is absent because it is
     * parsed separately above. A type needs an entry here to be parsed by Gson, whether or not it
     * appears in MESSAGE_TYPE_LIST.
     */
    private static final Map<String, Class<?>> TYPE_DATA_CLASSES = new HashMap<String, Class<?>>();

    static {
        TYPE_DATA_CLASSES.put(TYPE_INVITED_MEETING, Meeting.class);
        TYPE_DATA_CLASSES.put(TYPE_MEETING_MESSAGE, MeetingMessage.class);
        TYPE_DATA_CLASSES.put(TYPE_CLASSROOM_MESSAGE, ClassroomMessage.class);
        TYPE_DATA_CLASSES.put(TYPE_ONE_STEP_RELATION_MESSAGE, OneStepRelationMessage.class);
        TYPE_DATA_CLASSES.put(TYPE_PERSONAL_LETTER, PersonalLetter.class);
    }

    private String type;
    private TCourseMessageTypeData typeData;

    public String getType() {
        return type;
    }

    public TCourseMessageTypeData getTypeData() {
        return typeData;
    }

    /**
     * 按类别解析内容：通知中心消息、会议（邀请）、会议消息、课堂消息、一键关联消息或私信；其它类别不解析
     */
    public void processTypeData() throws JSONException {
        // The constant comes first, so a null type matches nothing and raises no exception. For a
        // matching type, typeData must be non-null.
        if (TYPE_NOTICE_CENTER.equals(type)) {
            // Malformed JSON makes the JSONObject constructor throw JSONException, which
            // propagates to the caller.
            typeData.setData(new NoticeCenterMessage(new JSONObject(typeData.getJsonString())));
        } else if (TYPE_DATA_CLASSES.containsKey(type)) {
            // The TypeData adapter is registered so that fields declared as TypeData inside the
            // target classes are read by TypeDataDeserializer. A new Gson is built on each call.
            Gson gson = new GsonBuilder().registerTypeAdapter(TypeData.class, new TypeDataDeserializer()).create();
            typeData.setData(gson.fromJson(typeData.getJsonString(), TYPE_DATA_CLASSES.get(type)));
        }
    }
}
