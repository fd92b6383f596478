/*
 * Keeps newsfeed channels as JSON rows, with a 0/1 column recording whether each channel is added
 * and a channel id used to match rows. Readers parse the JSON with a fresh default Gson per call
 * and differ in how they set the added flag. The full list copies the flag from the column, the
 * added list forces it true, and the un-added list keeps whatever the JSON carried. Writers upsert
 * by channel id, and the list variants run their loop between beginTransaction and endTransaction.
 * All public methods synchronize on the one eagerly created instance.
 */
package com.talnetec.scimu.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talnetec.scimu.App;
import com.talnetec.scimu.ui.newsfeed.model.NewsfeedChannel;

import java.util.ArrayList;
import java.util.List;

public class NewsfeedChannelDao extends BaseSQLiteStorageDao {
	private static NewsfeedChannelDao newsfeedChannelDao = new NewsfeedChannelDao();
	
	private class Struct {
		public static final String TABLE_NAME = "t_newsfeed_channel";
		public static final String CHANNEL_ID = "channel_id";
		/**
		 * Written as 1 when hasAdded() is true and 0 otherwise; getAddedChannels and
		 * getUnAddedChannels select on these two values.
		 */
		public static final String ADDED_STATE = "added_state";
		public static final String CHANNEL_JSON = "channel_json";
	}
	
	private NewsfeedChannelDao() {
		super(Struct.TABLE_NAME);
	}
	
	public static NewsfeedChannelDao getInstance() {
		return newsfeedChannelDao;
	}

	@Override
	protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
		super.fillColumns(columns);
		
		columns.add(new SQLiteStorageManager.Column(Struct.CHANNEL_ID, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.ADDED_STATE, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.CHANNEL_JSON, "TEXT"));
	}
	
	public synchronized List<NewsfeedChannel> getAllChannel() {
		List<NewsfeedChannel> channelList = new ArrayList<NewsfeedChannel>();
		Cursor cursor = query(
				genWhere(),
				buildArgs(), 
				null);
		Gson gson = new GsonBuilder().create();
		try {
			while (cursor.moveToNext()) {
				NewsfeedChannel channel = gson.fromJson(cursor.getString(
						cursor.getColumnIndex(Struct.CHANNEL_JSON)),
						NewsfeedChannel.class);
				// The flag comes from the column, so a channel read here reports added exactly
				// when added_state is 1.
				channel.setHasAdded(cursor.getInt(
						cursor.getColumnIndex(Struct.ADDED_STATE))== 1);
				channelList.add(channel);
			}
			return channelList;
		} finally {
			cursor.close();
		}
	}
	
	public synchronized List<NewsfeedChannel> getAddedChannels() {
		List<NewsfeedChannel> channels = new ArrayList<NewsfeedChannel>();
		Cursor cursor = query(
				genWhere(Struct.ADDED_STATE), 
				buildArgs("1"),
				null);
		Gson gson = new GsonBuilder().create();
		try {
			while (cursor.moveToNext()) {
				NewsfeedChannel channel = gson.fromJson(cursor.getString(
						cursor.getColumnIndex(Struct.CHANNEL_JSON)),
						NewsfeedChannel.class);
				// Rows were selected on added_state 1, so the flag is set without reading the
				// column.
				channel.setHasAdded(true);
				channels.add(channel);
			}
			return channels;
		} finally {
			cursor.close();
		}
	}
	
	public synchronized List<NewsfeedChannel> getUnAddedChannels() {
		List<NewsfeedChannel> channels = new ArrayList<NewsfeedChannel>();
		Cursor cursor = query(
				genWhere(Struct.ADDED_STATE), 
				buildArgs("0"),
				null);
		Gson gson = new GsonBuilder().create();
		try {
			while (cursor.moveToNext()) {
				NewsfeedChannel channel = gson.fromJson(cursor.getString(
						cursor.getColumnIndex(Struct.CHANNEL_JSON)),
						NewsfeedChannel.class);
				// hasAdded is left as it was parsed from channel_json.
				channels.add(channel);
			}
			return channels;
		} finally {
			cursor.close();
		}
	}
	
	public synchronized void insertOrUpdateChannels(List<NewsfeedChannel> channels) {
		beginTransaction();
		for (NewsfeedChannel channel : channels) {
			ContentValues map = new ContentValues();
			map.put(Struct.CHANNEL_ID, channel.getId());
			map.put(Struct.ADDED_STATE, channel.hasAdded() ? 1 : 0);
			map.put(Struct.CHANNEL_JSON, channel.toJsonString());
			// Matches on channel_id and inserts only when no row changed. If an id appears twice
			// in one list, the second occurrence updates the row written by the first.
			int result = update(map, genWhere(Struct.CHANNEL_ID), 
					buildArgs(channel.getId()));
			if (result <= 0) {
				insert(map);
			}
		}
		endTransaction();
	}
	
	public synchronized void insertOrUpdateOneChannel(NewsfeedChannel channel) {
		ContentValues map = new ContentValues();
		map.put(Struct.CHANNEL_ID, channel.getId());
		map.put(Struct.ADDED_STATE, channel.hasAdded() ? 1 : 0);
		map.put(Struct.CHANNEL_JSON, channel.toJsonString());
		int result = update(map, genWhere(Struct.CHANNEL_ID), 
				buildArgs(channel.getId()));
		if (result <= 0) {
			insert(map);
		}
	}
	
	public synchronized void deleteChannels(List<NewsfeedChannel> channels) {
		beginTransaction();
		for (NewsfeedChannel channel : channels) {
			delete(genWhere(Struct.CHANNEL_ID), buildArgs(channel.getId()));
		}
		endTransaction();
	}
	
	public synchronized void deleteOneChannel(NewsfeedChannel channel) {
		delete(genWhere(Struct.CHANNEL_ID), buildArgs(channel.getId()));
	}
	
	/**
	 * Counts the rows whose my_id equals the current user's id, and returns 0 when the cursor has
	 * no row. The int count is widened to long on return.
	 */
	public synchronized long getChannelCount() {
		int count = 0;
		int myUid = App.getCurrentUser().getId();
		String sql = "SELECT COUNT(*) FROM " + tableName + " where my_id=" + myUid;
		Cursor cursor = rawQuery(sql, null);
		try {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}
		return count;
	}
	
	public synchronized void clear() {
		delete(genWhere(), buildArgs());
	}
	
	/**
	 * Removes only channels with added_state 1; un-added rows stay.
	 */
	public synchronized void clearAllAddedChannels() {
		delete(genWhere(Struct.ADDED_STATE), buildArgs("1"));
	}
}
