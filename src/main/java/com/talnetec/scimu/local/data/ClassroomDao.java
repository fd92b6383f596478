/*
 * Lazily created singleton over the t_classroom group table; getServings returns every classroom
 * stored for the current user.
 */
package com.talnetec.scimu.local.data;

import com.talnetec.scimu.model.Classroom;

import java.util.List;

/**
 * 课堂
 */
public class ClassroomDao extends BaseMessageGroupDao<Classroom> {

	private static ClassroomDao instance;

	private ClassroomDao() {
		super("t_classroom", Classroom.class);
	}

	/**
	 * Synchronized so that only one instance is created and registers the table.
	 */
	public static synchronized ClassroomDao getInstance() {
		if (instance == null) {
			instance = new ClassroomDao();
		}
		return instance;
	}

	public List<Classroom> getServings() {
		return getGroups();
	}
}
