/*
 * One letter inside a conversation: listId names the PLMessage it belongs to, with that
 * conversation's name, the text and a millisecond timestamp, all read-only here.
 */
package com.talnetec.scimu.model;

/**
 * 私信会话（listId 即 PLMessage 的 id）中的一封私信（ctime 以毫秒计）
 */
public class PersonalLetter extends BaseModel {

    private static final long serialVersionUID = 1L;

    private int listId;
    private String listName;
    private String content;
    private long ctime;

    public int getListId() {
        return listId;
    }

    public String getListName() {
        return listName;
    }

    public String getContent() {
        return content;
    }

    public long getCtime() {
        return ctime;
    }
}
