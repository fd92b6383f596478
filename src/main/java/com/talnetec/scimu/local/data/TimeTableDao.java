/*
 * Singleton DAO storing the current user's courses per academic year and term, one row per course
 * as Gson JSON. saveCourseList replaces a term's rows inside one transaction. getCourseList reads
 * them back in saved order, and clear removes every term of this user. Year and term are plain
 * text compared by equality.
 */
package com.talnetec.scimu.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.google.gson.Gson;
import com.talnetec.scimu.ui.home.app.timetable.model.Course;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户各学期的课程，每次课一行（学年、学期与课程 JSON）
 */
public class TimeTableDao extends BaseSQLiteStorageDao {

	private class Struct {
		public static final String TABLE_NAME = "t_timetable_course";
		public static final String YEAR = "year";
		public static final String TERM = "term";
		public static final String COURSE_JSON = "course_json";
	}

	private static TimeTableDao instance;

	/**
	 * One Gson instance shared by reads and writes.
	 */
	private final Gson gson = new Gson();

	private TimeTableDao() {
		super(Struct.TABLE_NAME);
	}

	public static synchronized TimeTableDao getInstance() {
		if (instance == null) {
			instance = new TimeTableDao();
		}
		return instance;
	}

	@Override
	protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
		super.fillColumns(columns);

		columns.add(new SQLiteStorageManager.Column(Struct.YEAR, "TEXT"));
		columns.add(new SQLiteStorageManager.Column(Struct.TERM, "TEXT"));
		columns.add(new SQLiteStorageManager.Column(Struct.COURSE_JSON, "TEXT"));
	}

	/**
	 * 该学期的课程，按保存的顺序；没有时为空列表
	 */
	public synchronized List<Course> getCourseList(String year, String term) {
		List<Course> courses = new ArrayList<Course>();
		// Filters on my_id, year and term in that order, matching the buildArgs order; ordering by
		// _id keeps the order the courses were saved in.
		Cursor cursor = query(genWhere(Struct.YEAR, Struct.TERM), buildArgs(year, term), "_id");
		try {
			while (cursor.moveToNext()) {
				courses.add(gson.fromJson(cursor.getString(cursor.getColumnIndex(Struct.COURSE_JSON)), Course.class));
			}
			return courses;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 以 courses 替换该学期保存的课程
	 */
	public synchronized void saveCourseList(List<Course> courses, String year, String term) {
		beginTransaction();
		// Delete and then insert in one transaction, so the term is replaced whole: saving 3
		// courses leaves exactly those 3 rows, and an empty list leaves the term empty.
		delete(genWhere(Struct.YEAR, Struct.TERM), buildArgs(year, term));
		for (Course course : courses) {
			ContentValues map = new ContentValues();
			map.put(Struct.YEAR, year);
			map.put(Struct.TERM, term);
			map.put(Struct.COURSE_JSON, gson.toJson(course));
			// insert fills my_id with the current user, because the map does not set it.
			insert(map);
		}
		endTransaction();
	}

	public synchronized void clear() {
		// Removes all years and terms, but only the current user's rows.
		delete(genWhere(), buildArgs());
	}
}
