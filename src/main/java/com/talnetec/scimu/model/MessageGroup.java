/*
 * Base for every row in the message list: it holds the display name, icon, latest text and time
 * and an unread count, and leaves identity to getGroupId. Sorting and equality are derived from
 * these, and the unread count is written back through the subclass's getDao.
 */
package com.talnetec.scimu.model;

import com.talnetec.scimu.local.data.BaseMessageGroupDao;

/**
 * 消息列表中的一个组（私信会话、服务号、会议、课堂、一键关联、通知中心、折叠组）：名称、图标、
 * 最新一条消息的文字与时间（毫秒）、未读数。按最新消息的时间排序，新的在前；同类且 getGroupId() 相同的组相等
 */
public abstract class MessageGroup extends BaseModel {

    private static final long serialVersionUID = 1L;

    protected String name;
    protected String icon;
    private String latestText;
    private long latestTime;
    private int newMessageCount;

    public abstract String getGroupId();

    /**
     * 保存此组的表
     */
    protected BaseMessageGroupDao<?> getDao() {
        // A subclass whose resetNewMessageCache can run must override this with a non-null DAO, or
        // the save call throws.
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupTitle() {
        return name;
    }

    public String getGroupIcon() {
        return icon;
    }

    public String getLatestText() {
        return latestText;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestMessage(String text, long time) {
        latestText = text;
        latestTime = time;
    }

    public int getNewMessageCount() {
        return newMessageCount;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    public void resetNewMessageCount() {
        newMessageCount = 0;
    }

    /**
     * 把（已清零的）未读数写入本地，在后台线程调用
     */
    public void resetNewMessageCache() {
        getDao().insertOrUpdateGroup(this);
    }

    @Override
    public int compareTo(BaseModel another) {
        // The arguments are swapped to sort descending: time 200 against 100 gives -1, so the
        // newer group comes first.
        return Long.compare(((MessageGroup) another).getLatestTime(), getLatestTime());
    }

    @Override
    public boolean equals(Object o) {
        // Class is checked first: a Meeting and a Serving that both have id 5 share group id "5"
        // yet are not equal.
        return o != null && o.getClass() == getClass() && getGroupId().equals(((MessageGroup) o).getGroupId());
    }

    @Override
    public int hashCode() {
        return getGroupId().hashCode();
    }
}
