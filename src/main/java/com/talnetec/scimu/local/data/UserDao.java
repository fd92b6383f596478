/*
 * Singleton DAO keeping the logged-in user both in memory and as one JSON row in t_user.
 * getLoginedUser loads the row once and caches it, and saveLoginedUser replaces the cache and can
 * rewrite the table. clearUser empties both. The queries here ignore my_id, because this table is
 * what tells the app who the current user is.
 */
package com.talnetec.scimu.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.google.gson.Gson;
import com.talnetec.scimu.model.User;

import java.util.List;

/**
 * 保存当前登录的用户（含令牌），表中至多一行
 */
public class UserDao extends BaseSQLiteStorageDao {

	private class Struct {
		public static final String TABLE_NAME = "t_user";
		public static final String USER_JSON = "user_json";
	}

	private static UserDao instance;

	private final Gson gson = new Gson();

	/**
	 * Memory cache; null means no user is loaded or stored.
	 */
	private User loginedUser;

	private UserDao() {
		super(Struct.TABLE_NAME);
	}

	public static synchronized UserDao getInstance() {
		if (instance == null) {
			instance = new UserDao();
		}
		return instance;
	}

	@Override
	protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
		super.fillColumns(columns);

		columns.add(new SQLiteStorageManager.Column(Struct.USER_JSON, "TEXT"));
	}

	/**
	 * 登录的用户，没有时返回null
	 */
	public synchronized User getLoginedUser() {
		if (loginedUser == null) {
			// No where clause: takes the first row of any user, because saveLoginedUser keeps at
			// most one.
			Cursor cursor = query(null, null, null);
			try {
				if (cursor.moveToNext()) {
					loginedUser = gson.fromJson(cursor.getString(cursor.getColumnIndex(Struct.USER_JSON)), User.class);
				}
			} finally {
				cursor.close();
			}
		}
		// A missing row leaves the cache null, so the table is queried again on the next call.
		return loginedUser;
	}

	/**
	 * saveToDisk 为 false 时只保存在内存中
	 */
	public synchronized void saveLoginedUser(User user, boolean saveToDisk) {
		loginedUser = user;
		if (saveToDisk) {
			// Deletes every row, not only one user's, before inserting, so the table ends with
			// exactly one row.
			delete(null, null);
			ContentValues map = new ContentValues();
			// Set explicitly, so insert stores this user's id instead of looking up the current
			// user.
			map.put(MY_ID, user.getId());
			map.put(Struct.USER_JSON, gson.toJson(user));
			insert(map);
		}
	}

	public synchronized void clearUser() {
		loginedUser = null;
		// Empties the whole table as well as the cache.
		delete(null, null);
	}
}
