/*
 * Generic table for one kind of message group. Each group is stored whole as Gson JSON next to its
 * group id, and the base class scopes rows to the current user. Subclasses pass a table name and
 * the concrete class used to rebuild rows, and expose getGroups and clear under their own names.
 * Every access method is synchronized on the DAO instance.
 */
package com.talnetec.scimu.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.google.gson.Gson;
import com.talnetec.scimu.model.MessageGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 一类消息组（连同其最新消息、未读数）的表，每组一行（组的 JSON），以 getGroupId() 区分
 */
public abstract class BaseMessageGroupDao<T extends MessageGroup> extends BaseSQLiteStorageDao {

	/**
	 * Column names, added after the base my_id column.
	 */
	private class Struct {
		public static final String GROUP_ID = "group_id";
		public static final String GROUP_JSON = "group_json";
	}

	/**
	 * Gson needs the concrete class, because the type parameter T is not available at run time.
	 */
	private final Class<T> groupClass;

	private final Gson gson = new Gson();

	/**
	 * The base constructor runs fillColumns before groupClass is assigned, so fillColumns must not
	 * use it.
	 */
	protected BaseMessageGroupDao(String tableName, Class<T> groupClass) {
		super(tableName);
		this.groupClass = groupClass;
	}

	@Override
	protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
		super.fillColumns(columns);

		columns.add(new SQLiteStorageManager.Column(Struct.GROUP_ID, "TEXT"));
		columns.add(new SQLiteStorageManager.Column(Struct.GROUP_JSON, "TEXT"));
	}

	protected synchronized List<T> getGroups() {
		// No ORDER BY, so rows come back in whatever order SQLite returns them.
		return read(query(genWhere(), buildArgs(), null));
	}

	/**
	 * 保存着的组，没有时为null
	 */
	public synchronized T getGroup(String groupId) {
		List<T> groups = read(query(genWhere(Struct.GROUP_ID), buildArgs(groupId), null));
		// If several rows share the id, the first one returned wins.
		return groups.isEmpty() ? null : groups.get(0);
	}

	private List<T> read(Cursor cursor) {
		List<T> groups = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				// The finally block closes the cursor even when Gson fails on a stored row.
				groups.add(gson.fromJson(cursor.getString(cursor.getColumnIndex(Struct.GROUP_JSON)), groupClass));
			}
			return groups;
		} finally {
			cursor.close();
		}
	}

	public synchronized void insertOrUpdateGroup(MessageGroup group) {
		ContentValues map = new ContentValues();
		map.put(Struct.GROUP_ID, group.getGroupId());
		map.put(Struct.GROUP_JSON, gson.toJson(group));
		// Update first; 0 rows changed means this user has no row for the id yet, so one is
		// inserted, keeping one row per group id.
		if (update(map, genWhere(Struct.GROUP_ID), buildArgs(group.getGroupId())) <= 0) {
			insert(map);
		}
	}

	protected synchronized void clear() {
		// Deletes only the current user's rows.
		delete(genWhere(), buildArgs());
	}
}
