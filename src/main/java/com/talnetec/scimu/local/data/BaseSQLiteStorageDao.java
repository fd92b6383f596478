/*
 * Base for the app's tables. The constructor collects column definitions from fillColumns and
 * registers the table with SQLiteStorageManager, and the helpers wrap that manager's writable
 * database. genWhere and buildArgs work as a pair: genWhere emits my_id=? and then one "column=?"
 * per name, and buildArgs puts the current user's id first, then the values in the same order. The
 * two must therefore get matching lists. insert stamps my_id with the current user when a row does
 * not carry it.
 */
package com.talnetec.scimu.local.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.talnetec.scimu.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据表的基类。每一行都带 my_id（所属的登录用户），genWhere 与 buildArgs 据此只操作当前用户的数据
 */
public abstract class BaseSQLiteStorageDao {

	protected static final String MY_ID = "my_id";

	protected String tableName;

	/**
	 * fillColumns runs here, before subclass constructor bodies and field initializers, so
	 * overrides may use only constants.
	 */
	protected BaseSQLiteStorageDao(String tableName) {
		this.tableName = tableName;
		List<SQLiteStorageManager.Column> columns = new ArrayList<SQLiteStorageManager.Column>();
		fillColumns(columns);
		SQLiteStorageManager.registerTable(tableName, columns);
	}

	/**
	 * 子类先调用 super 再加入自己的列
	 */
	protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
		// my_id is always the first column.
		columns.add(new SQLiteStorageManager.Column(MY_ID, "INTEGER"));
	}

	private SQLiteDatabase db() {
		return SQLiteStorageManager.getInstance().getWritableDatabase();
	}

	/**
	 * "my_id=? and c1=? and ..."，与 buildArgs 配合使用
	 */
	protected String genWhere(String... columns) {
		// genWhere("year", "term") gives "my_id=? and year=? and term=?", and no columns give
		// "my_id=?". Names are pasted into the SQL, and the callers here pass only Struct
		// constants.
		StringBuilder where = new StringBuilder(MY_ID).append("=?");
		for (String column : columns) {
			where.append(" and ").append(column).append("=?");
		}
		return where.toString();
	}

	/**
	 * 当前用户的id，再接上各个值
	 */
	protected String[] buildArgs(Object... values) {
		// One slot more than the values, for the user id: with user id 42, buildArgs("a", "b")
		// gives {"42", "a", "b"}. String.valueOf turns a null value into the text "null".
		String[] args = new String[values.length + 1];
		args[0] = String.valueOf(App.getCurrentUser().getId());
		for (int i = 0; i < values.length; i++) {
			args[i + 1] = String.valueOf(values[i]);
		}
		return args;
	}

	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	protected Cursor query(String selection, String[] selectionArgs, String orderBy) {
		// A null limit means no LIMIT clause.
		return query(selection, selectionArgs, orderBy, null);
	}

	protected Cursor query(String selection, String[] selectionArgs, String orderBy, String limit) {
		// Null columns select every column of this table.
		return query(tableName, null, selection, selectionArgs, null, null, orderBy, limit);
	}

	protected Cursor rawQuery(String sql, String[] selectionArgs) {
		return db().rawQuery(sql, selectionArgs);
	}

	/**
	 * 插入一行，my_id 未给出时为当前用户
	 */
	protected long insert(ContentValues values) {
		// Callers may set my_id themselves, as UserDao does, to store the row under a given user.
		if (!values.containsKey(MY_ID)) {
			values.put(MY_ID, App.getCurrentUser().getId());
		}
		return db().insert(tableName, null, values);
	}

	protected int update(ContentValues values, String whereClause, String[] whereArgs) {
		// Returns the number of rows changed; the callers treat 0 as "no such row".
		return db().update(tableName, values, whereClause, whereArgs);
	}

	protected int delete(String whereClause, String[] whereArgs) {
		return db().delete(tableName, whereClause, whereArgs);
	}

	protected void beginTransaction() {
		db().beginTransaction();
	}

	/**
	 * 提交并结束事务
	 */
	protected void endTransaction() {
		// Marks success unconditionally, so everything done since beginTransaction is committed.
		db().setTransactionSuccessful();
		db().endTransaction();
	}
}
