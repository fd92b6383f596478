/*
 * A lazily created, single notice-center group whose name and icon start from a resource string
 * and a blank icon. They are then replaced by the JSON cached in AppLocalCache when that is
 * present. getInfoString writes the same name/icon shape that the constructor reads, so its output
 * is what belongs in that cache.
 */
package com.talnetec.scimu.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnetec.scimu.App;
import com.talnetec.scimu.R;
import com.talnetec.scimu.local.AppLocalCache;

/**
 * 通知中心，消息列表中唯一的一组。标题、图标由轮询得到并存于 AppLocalCache，未读数只在内存中
 */
public class NoticeCenter extends MessageGroup {

    private static final long serialVersionUID = 1L;

    private static NoticeCenter instance;

    private NoticeCenter() {
        name = App.getAppContext().getString(R.string.notice_center);
        icon = "";
        String info = AppLocalCache.getNoticeCenterInfo();
        if (info != null) {
            JsonObject jo = new JsonParser().parse(info).getAsJsonObject();
            name = jo.get("name").getAsString();
            icon = jo.get("icon").getAsString();
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized NoticeCenter getInstance() {
        if (instance == null) {
            instance = new NoticeCenter();
        }
        return instance;
    }

    @Override
    public String getGroupId() {
        return "notice_center";
    }

    public void setTitle(String title) {
        name = title;
    }

    public void setLogo(String logo) {
        icon = logo;
    }

    /**
     * 最新一条消息，没有时为null
     */
    public void setLatestMessage(NoticeCenterMessage ncm) {
        if (ncm != null) {
            // ctime is in seconds and the list uses milliseconds, so 60 becomes 60000; a null
            // message leaves the previous latest message in place.
            setLatestMessage(ncm.getMessage(), ncm.getCtime() * 1000);
        }
    }

    public String getInfoString() {
        JsonObject jo = new JsonObject();
        jo.addProperty("name", name);
        jo.addProperty("icon", icon);
        return jo.toString();
    }

    @Override
    public void resetNewMessageCache() {
    }
}
