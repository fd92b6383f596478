/*
 * Stands in the message list for several groups of one kind at once, built from a copied list so
 * later changes to the caller's list do not reach it. Its name comes from a string resource picked
 * by kind, and its id is derived from kind. Latest text and time come from whichever group sorts
 * first, while the unread count and both reset calls fan out to every member group.
 */
package com.talnetec.scimu.model;

import com.talnetec.scimu.App;
import com.talnetec.scimu.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 折叠为一行的若干组：0 会议，1 课堂。最新消息取自其中最新的一组，未读数为各组之和
 */
public class FoldingMessageWrapper extends MessageGroup {

    private static final long serialVersionUID = 1L;

    private int kind;
    private List<MessageGroup> messageGroupList;

    public FoldingMessageWrapper(int kind, List<? extends MessageGroup> groups) {
        this.kind = kind;
        this.messageGroupList = new ArrayList<MessageGroup>(groups);
        name = App.getAppContext().getString(kind == 0 ? R.string.message_fold_meeting : R.string.message_fold_classroom);
    }

    public List<MessageGroup> getMessageGroupList() {
        return messageGroupList;
    }

    @Override
    public String getGroupId() {
        return "fold_" + kind;
    }

    private MessageGroup latest() {
        // MessageGroup.compareTo orders newer groups first, so min is the newest: for groups at
        // times 200 and 100 it picks the one at 200.
        return messageGroupList.isEmpty() ? null : Collections.min(messageGroupList);
    }

    @Override
    public String getLatestText() {
        MessageGroup latest = latest();
        if (latest == null || latest.getLatestText() == null) {
            // Null when there are no groups; a newest group without text shows only its title,
            // with no colon.
            return latest == null ? null : latest.getGroupTitle();
        }
        return latest.getGroupTitle() + "：" + latest.getLatestText();
    }

    @Override
    public long getLatestTime() {
        MessageGroup latest = latest();
        return latest == null ? 0 : latest.getLatestTime();
    }

    @Override
    public int getNewMessageCount() {
        int count = 0;
        for (MessageGroup group : messageGroupList) {
            count += group.getNewMessageCount();
        }
        return count;
    }

    @Override
    public void resetNewMessageCount() {
        for (MessageGroup group : messageGroupList) {
            group.resetNewMessageCount();
        }
    }

    @Override
    public void resetNewMessageCache() {
        for (MessageGroup group : messageGroupList) {
            group.resetNewMessageCache();
        }
    }
}
