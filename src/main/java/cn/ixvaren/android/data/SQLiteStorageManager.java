package cn.ixvaren.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ixvaren.config.Config;

import java.util.List;

/**
 * 应用唯一的 SQLite 数据库。各个表在第一次使用时按给定的列创建
 */
public class SQLiteStorageManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "storage.db";

	private static final int DB_VERSION = 1;

	private static SQLiteStorageManager instance;

	private SQLiteStorageManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized SQLiteStorageManager getInstance() {
		if (instance == null) {
			instance = new SQLiteStorageManager(Config.getInstance().getContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 若表不存在则按给定的列创建
	 */
	public void createTableIfNotExists(String tableName, List<Column> columns) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Column column : columns) {
			sql.append(", ").append(column.name).append(' ').append(column.sqlType);
		}
		getWritableDatabase().execSQL(sql.append(')').toString());
	}

	/**
	 * 表中的一列：列名与 SQLite 类型
	 */
	public static class Column {
		private String name;
		private String sqlType;

		public Column(String name, String sqlType) {
			this.name = name;
			this.sqlType = sqlType;
		}
	}
}
