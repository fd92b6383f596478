/*
 * Builds a notice card from an org.json object. Title, message and target address are read as
 * strings that are empty when absent. The form and extra item arrays are flattened into text once,
 * at construction, and the getters wrap that text in a new SpannableString on every call. The
 * color resources returned are the same for every card.
 */
package com.talnetec.scimu.model;

import android.text.SpannableString;
import android.text.Spanned;

import com.talnetec.scimu.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知中心消息的卡片：标题、内容、表单项与附加项（每项一行“名称：值”）、点击打开的地址
 */
public class NoticeMessageLeftCard extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String title;
    private String message;
    private String targetUrl;
    private String formItems;
    private String extraItems;

    public NoticeMessageLeftCard(JSONObject jo) {
        title = jo.optString("title");
        message = jo.optString("message");
        targetUrl = jo.optString("targetUrl");
        formItems = items(jo.optJSONArray("formItems"));
        extraItems = items(jo.optJSONArray("extraItems"));
    }

    private static String items(JSONArray items) {
        if (items == null || items.length() == 0) {
            // A null or empty array yields null, so the matching getter returns null rather than
            // an empty Spanned.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // A newline goes only between items: [{name A, value 1}, {name B, value 2}] becomes
            // "A：1\nB：2".
            sb.append(i == 0 ? "" : "\n").append(item.optString("name")).append("：").append(item.optString("value"));
        }
        return sb.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public Spanned getFormItemString() {
        return formItems == null ? null : new SpannableString(formItems);
    }

    public Spanned getExtraItemString() {
        return extraItems == null ? null : new SpannableString(extraItems);
    }

    public int getCardTitleBgRes() {
        return R.color.main_color;
    }

    public int getCardBgRes() {
        return R.color.white;
    }

    public int getShowDetailTextColorRes() {
        return R.color.main_color;
    }
}
