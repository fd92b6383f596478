/*
 * One app-wide SQLite database whose tables are declared at runtime. registerTable records a
 * table's columns in the static map and creates the table at once through the lazily built
 * singleton. onOpen replays every recorded table whenever the database is opened. Creation always
 * uses CREATE TABLE IF NOT EXISTS, so repeats do no harm, but a changed column list never alters
 * an existing table. The singleton takes its Context from Config, which must be ready before the
 * first call.
 */
package cn.ixvaren.android.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.ixvaren.config.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用唯一的 SQLite 数据库。各个表由其 Dao 登记，按登记的列创建
 */
public class SQLiteStorageManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "storage.db";

	private static final int DB_VERSION = 1;

	private static SQLiteStorageManager instance;

	/** 各个表的列，按表名登记 */
	private static final Map<String, List<Column>> tables = new LinkedHashMap<String, List<Column>>();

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

	/**
	 * 打开数据库时建好所有已登记的表
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		// Holds the same lock as registerTable's put, so the map cannot change while it is being
		// iterated.
		synchronized (tables) {
			for (Map.Entry<String, List<Column>> table : tables.entrySet()) {
				createTable(db, table.getKey(), table.getValue());
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 登记一个表，并在数据库中创建（若不存在）
	 */
	public static void registerTable(String tableName, List<Column> columns) {
		synchronized (tables) {
			tables.put(tableName, columns);
		}
		// getWritableDatabase may open the database first, which runs onOpen and already creates
		// this table. IF NOT EXISTS then turns this second statement into a no-op.
		createTable(getInstance().getWritableDatabase(), tableName, columns);
	}

	private static void createTable(SQLiteDatabase db, String tableName, List<Column> columns) {
		// Every table gets an _id key. For example, columns (title TEXT) on table t give "CREATE
		// TABLE IF NOT EXISTS t (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT)". A column
		// named _id would repeat the key, and the statement fails.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
				.append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Column column : columns) {
			sql.append(", ").append(column.name).append(' ').append(column.sqlType);
		}
		db.execSQL(sql.append(')').toString());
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
