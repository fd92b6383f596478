/*
 * Parses one notice-center message from an org.json object. id and ctime are required, the text
 * fields and the card are optional, and the whole object is kept as text for storing later.
 */
package com.talnetec.scimu.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心的一条消息（ctime 以秒计），保留原始 json 以便存入本地后再解析。按 id 升序排列
 */
public class NoticeCenterMessage extends BaseModel {

    private static final long serialVersionUID = 1L;

    private long id;
    private long ctime;
    private String logo;
    private String title;
    private String message;
    private NoticeMessageLeftCard leftCard;
    private String jsonString;

    public NoticeCenterMessage(JSONObject jo) throws JSONException {
        // getLong throws JSONException when id or ctime is missing or not numeric, so the whole
        // message is rejected.
        id = jo.getLong("id");
        ctime = jo.getLong("ctime");
        // optString gives an empty string, not null, for an absent key.
        logo = jo.optString("logo");
        title = jo.optString("title");
        message = jo.optString("message");
        JSONObject card = jo.optJSONObject("leftCard");
        if (card != null) {
            leftCard = new NoticeMessageLeftCard(card);
        }
        jsonString = jo.toString();
    }

    public long getId() {
        return id;
    }

    public long getCtime() {
        return ctime;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public NoticeMessageLeftCard getLeftCard() {
        return leftCard;
    }

    public String getJsonString() {
        return jsonString;
    }

    @Override
    public int compareTo(BaseModel another) {
        // Casts the argument, so only other NoticeCenterMessages may be compared.
        return Long.compare(id, ((NoticeCenterMessage) another).id);
    }
}
