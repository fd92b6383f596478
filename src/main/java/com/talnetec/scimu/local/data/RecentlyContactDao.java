/*
 * Singleton DAO for the current user's recent contacts. insertOrUpdateContact keeps one row per
 * contacted user id, stamped with the current time. getContactList reads the rows newest first and
 * decodes each stored user JSON. my_id scopes every query to the logged-in user.
 */
package com.talnetec.scimu.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.google.gson.Gson;
import com.talnetec.scimu.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的最近联系人，每人一行（用户 JSON 与最后联系的时间）
 */
public class RecentlyContactDao extends BaseSQLiteStorageDao {

	/**
	 * Table and column names used by the constructor and fillColumns.
	 */
	private class Struct {
		public static final String TABLE_NAME = "t_recently_contact";
		public static final String USER_ID = "user_id";
		public static final String CONTACT_TIME = "contact_time";
		public static final String USER_JSON = "user_json";
	}

	private static RecentlyContactDao instance;

	private RecentlyContactDao() {
		super(Struct.TABLE_NAME);
	}

	public static synchronized RecentlyContactDao getInstance() {
		if (instance == null) {
			instance = new RecentlyContactDao();
		}
		return instance;
	}

	@Override
	protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
		super.fillColumns(columns);

		columns.add(new SQLiteStorageManager.Column(Struct.USER_ID, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.CONTACT_TIME, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.USER_JSON, "TEXT"));
	}

	/**
	 * 最近联系人，最近联系的在前；没有时为空列表
	 */
	public synchronized List<User> getContactList() {
		List<User> users = new ArrayList<User>();
		// Sorted by contact_time descending, so the most recent contact comes first.
		Cursor cursor = query(genWhere(), buildArgs(), Struct.CONTACT_TIME + " desc");
		Gson gson = new Gson();
		try {
			while (cursor.moveToNext()) {
				// The finally block closes the cursor even if one row's JSON fails to decode.
				users.add(gson.fromJson(cursor.getString(cursor.getColumnIndex(Struct.USER_JSON)), User.class));
			}
			return users;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 记下刚联系过的用户：已有时更新其信息与时间
	 */
	public synchronized void insertOrUpdateContact(User user) {
		ContentValues map = new ContentValues();
		map.put(Struct.USER_ID, user.getId());
		// Wall-clock stamp; contacting the same user again moves them to the front of
		// getContactList.
		map.put(Struct.CONTACT_TIME, System.currentTimeMillis());
		map.put(Struct.USER_JSON, new Gson().toJson(user));
		// Contacting user 5 twice rewrites the one row with new JSON and a new time instead of
		// adding a second row.
		if (update(map, genWhere(Struct.USER_ID), buildArgs(user.getId())) <= 0) {
			insert(map);
		}
	}
}
