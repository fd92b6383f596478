/*
 * Lazily created singleton over the t_meeting group table; getServings returns every meeting
 * stored for the current user.
 */
package com.talnetec.scimu.local.data;

import com.talnetec.scimu.model.Meeting;

import java.util.List;

/**
 * 会议
 */
public class MeetingDao extends BaseMessageGroupDao<Meeting> {

	private static MeetingDao instance;

	private MeetingDao() {
		super("t_meeting", Meeting.class);
	}

	/**
	 * Synchronized so that only one instance is created and registers the table.
	 */
	public static synchronized MeetingDao getInstance() {
		if (instance == null) {
			instance = new MeetingDao();
		}
		return instance;
	}

	public List<Meeting> getServings() {
		return getGroups();
	}
}
