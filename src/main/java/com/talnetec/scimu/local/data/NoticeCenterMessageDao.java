/*
 * Stores notice center messages as raw JSON keyed by their numeric id, and rebuilds them through
 * NoticeCenterMessage's JSONObject constructor. The id is also the ordering key: the latest
 * message is the one with the highest id, and the paged list walks downward from a given id. Rows
 * whose JSON fails to parse are skipped without error, so readers may return null or fewer items
 * than asked. Writers upsert by id, the list version inside a transaction.
 */
package com.talnetec.scimu.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.talnetec.scimu.App;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.model.NoticeCenterMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeCenterMessageDao extends BaseSQLiteStorageDao {

	private class Struct {
		public static final String TABLE_NAME = "t_ncm";
		public static final String NCM_ID = "ncm_id";
		public static final String NCM_JSON = "ncm_json";
	}

	private static NoticeCenterMessageDao instance = new NoticeCenterMessageDao();

	private NoticeCenterMessageDao() {
		super(Struct.TABLE_NAME);
	}

	public static NoticeCenterMessageDao getInstance() {
		return instance;
	}

	@Override
	protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
		super.fillColumns(columns);

		columns.add(new SQLiteStorageManager.Column(Struct.NCM_ID, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.NCM_JSON, "TEXT"));
	}

	/**
	 * The highest ncm_id wins. Returns null both when there are no rows and when that row's JSON
	 * cannot be parsed.
	 */
	public synchronized NoticeCenterMessage getLatestNoticeCenterMessage() {
		String sortOrder = Struct.NCM_ID + " DESC";
		Cursor cursor = query(tableName, null, genWhere(), buildArgs(), null,
				null, sortOrder, "1");

		try {
			if (cursor.moveToNext()) {
				try {
					return buildNoticeCenterMessage(cursor);
				} catch (JSONException e) {
				}
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns up to 20 messages of the current user in ascending id order. A lastNcmId of 0 or
	 * less gives the newest page, and a positive one gives the page of ids below it. For example,
	 * ids 9, 8, 7 read newest first are returned as [7, 8, 9].
	 */
	public synchronized List<BaseModel> getNoticeCenterMessageList(long lastNcmId) {
		List<BaseModel> bms = new ArrayList<BaseModel>();
		final String COUNT_PER_REQUEST = "20"; // 一次获取的条目数

		// 选择条件
		String selection = "my_id=" + App.getCurrentUser().getId();
		String selectionArgs[] = null;
		String sortOrder = null;
		String limit = null;

		limit = COUNT_PER_REQUEST;
		sortOrder = Struct.NCM_ID + " DESC";

		if (lastNcmId > 0) { // 查找较早消息
			selection += " and " + Struct.NCM_ID + "<" + lastNcmId;
		}

		Cursor cursor = query(tableName, null, selection, selectionArgs, null,
				null, sortOrder, limit);

		try {
			while (cursor.moveToNext()) {
				try {
					// A parse failure drops only that row, so a page can hold fewer than 20 items
					// while older rows still exist.
					bms.add(0, buildNoticeCenterMessage(cursor));
				} catch (JSONException e) {
				}
			}
			return bms;
		} finally {
			cursor.close();
		}
	}

	private synchronized NoticeCenterMessage buildNoticeCenterMessage(
			Cursor cursor) throws JSONException {
		JSONObject ncmJson = new JSONObject(cursor.getString(cursor
				.getColumnIndex(Struct.NCM_JSON)));
		return new NoticeCenterMessage(ncmJson);
	}

	public synchronized void insertOrUpdateNoticeCenterMessage(
			NoticeCenterMessage ncm) {
		ContentValues map = new ContentValues();
		long ncmId = ncm.getId();
		map.put(Struct.NCM_ID, ncmId);
		map.put(Struct.NCM_JSON, ncm.getJsonString());

		// Matches on ncm_id and inserts only when no existing row was updated.
		int result = update(map, genWhere(Struct.NCM_ID), buildArgs(ncmId));

		if (result <= 0) {
			insert(map);
		}
	}

	public synchronized void insertOrUpdateNoticeCenterMessages(List<BaseModel> ncmList) {
		beginTransaction();
		for (BaseModel ncmModel : ncmList) {
			// Each element must be a NoticeCenterMessage, or the cast throws ClassCastException.
			NoticeCenterMessage noticeCenterMessage = (NoticeCenterMessage) ncmModel;
			
			ContentValues map = new ContentValues();
			long ncmId = noticeCenterMessage.getId();
			map.put(Struct.NCM_ID, ncmId);
			map.put(Struct.NCM_JSON, noticeCenterMessage.getJsonString());

			int result = update(map, genWhere(Struct.NCM_ID), buildArgs(ncmId));
			if (result <= 0) {
				insert(map);
			}
		}
		endTransaction();
	}

}
