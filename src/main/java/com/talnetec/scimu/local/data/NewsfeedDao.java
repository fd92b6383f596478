/*
 * Caches newsfeed items as JSON rows, each tagged with the channel it was stored for and matched
 * by newsfeed id. insertOrUpdateNewsfeeds upserts a batch for one channel inside a transaction.
 * getAllNewsfeeds parses every row of a channel back with a default Gson. deleteNewsfeeds drops
 * all rows of a channel.
 */
package com.talnetec.scimu.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnetec.scimu.model.BaseModel;
import com.talnetec.scimu.ui.newsfeed.model.Newsfeed;

import java.util.ArrayList;
import java.util.List;

public class NewsfeedDao extends BaseSQLiteStorageDao {
	private static NewsfeedDao newsfeedDao = new NewsfeedDao();

	private class Struct {
		public static final String TABLE_NAME = "t_newsfeed";
		public static final String CHANNEL_ID = "channel_id";
		public static final String NEWSFEED_ID = "newsfeed_id";
		public static final String NEWSFEED_JSON = "newsfeed_json";
	}

	private NewsfeedDao() {
		super(Struct.TABLE_NAME);
	}

	public static NewsfeedDao getInstance() {
		return newsfeedDao;
	}

	@Override
	protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
		super.fillColumns(columns);

		columns.add(new SQLiteStorageManager.Column(Struct.CHANNEL_ID, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.NEWSFEED_ID, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.NEWSFEED_JSON, "TEXT"));
	}

	public synchronized List<BaseModel> getAllNewsfeeds(int channelId) {
		List<BaseModel> baseModels = new ArrayList<BaseModel>();
		// No sort order is given, so rows come back in whatever order the query yields.
		Cursor cursor = query(genWhere(Struct.CHANNEL_ID),
				buildArgs(channelId), null);
		Gson gson = new GsonBuilder()
				.create();
		try {
			while (cursor.moveToNext()) {
				Newsfeed newsfeed = gson.fromJson(
						cursor.getString(cursor
								.getColumnIndex(Struct.NEWSFEED_JSON)),
						Newsfeed.class);
				baseModels.add(newsfeed);
			}
			return baseModels;
		} finally {
			cursor.close();
		}
	}

	public synchronized void insertOrUpdateNewsfeeds(int channelId,
			List<BaseModel> baseModels) {
		beginTransaction();
		for (BaseModel baseModel : baseModels) {
			// Every element must be a Newsfeed; any other BaseModel makes this cast throw
			// ClassCastException.
			Newsfeed newsfeed = (Newsfeed) baseModel;
			ContentValues map = new ContentValues();
			map.put(Struct.CHANNEL_ID, channelId);
			map.put(Struct.NEWSFEED_JSON, newsfeed.toJsonString());
			map.put(Struct.NEWSFEED_ID, newsfeed.getId());
			// Matching uses only newsfeed_id, and the update also writes channel_id. A newsfeed
			// already stored under another channel is therefore moved to this one rather than
			// duplicated.
			int result = update(map, genWhere(Struct.NEWSFEED_ID),
					buildArgs(newsfeed.getId()));
			if (result <= 0) {
				insert(map);
			}
		}
		endTransaction();
	}

	public synchronized void deleteNewsfeeds(int channelId) {
		delete(genWhere(Struct.CHANNEL_ID), buildArgs(channelId));
	}

}
