/*
 * Lazily created singleton over the t_pl_msg_group table, storing one PLMessage JSON per
 * private-message conversation.
 */
package com.talnetec.scimu.local.data;

import com.talnetec.scimu.model.MessageGroup;
import com.talnetec.scimu.model.PLMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信会话
 */
public class PLMsgGroupDao extends BaseMessageGroupDao<PLMessage> {

	private static PLMsgGroupDao instance;

	private PLMsgGroupDao() {
		super("t_pl_msg_group", PLMessage.class);
	}

	public static synchronized PLMsgGroupDao getInstance() {
		if (instance == null) {
			instance = new PLMsgGroupDao();
		}
		return instance;
	}

	public List<MessageGroup> getPlMsgGroups() {
		// Copied into a new list because Java generics do not let a List<PLMessage> be returned as
		// a List<MessageGroup>.
		return new ArrayList<MessageGroup>(getGroups());
	}
}
