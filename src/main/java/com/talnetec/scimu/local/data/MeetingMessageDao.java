/*
 * Stores meeting messages as JSON rows in one table, with columns for the serving id, message id,
 * cache id and a time value used for ordering. Writers upsert each message: they update the row
 * matched by cache id when that id is negative, otherwise by message id, and insert only when
 * nothing was updated. Readers parse the JSON with a Gson that knows TypeData. Most readers also
 * rewrite a send status of 2 to 1 when the publish job manager reports the message's job as
 * UNKNOWN. Every public method is synchronized on the one eagerly created instance, so calls from
 * different threads run one at a time.
 */
package com.talnetec.scimu.local.data;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixvaren.android.data.SQLiteStorageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.JobStatus;
import com.talnetec.scimu.App;
import com.talnetec.scimu.JobManagerHolder;
import com.talnetec.scimu.model.MeetingMessage;
import com.talnetec.scimu.model.TypeData;
import com.talnetec.scimu.model.gson.TypeDataDeserializer;

import java.util.ArrayList;
import java.util.List;

public class MeetingMessageDao extends BaseSQLiteStorageDao {
	/**
	 * Created when the class loads, and the constructor is private, so every synchronized method
	 * locks this same object.
	 */
	private static MeetingMessageDao meetingMessageDao = new MeetingMessageDao();

	private class Struct {
		public static final String TABLE_NAME = "t_meeting_message";
		public static final String SERVING_ID = "serving_id";
		public static final String SM_ID = "sm_id";
		public static final String SM_CACHE_ID = "sm_cache_id";
		/**
		 * Holds the whole message as JSON; the other columns serve only to select, match and order
		 * rows.
		 */
		public static final String SM_JSON = "sm_json";
		/**
		 * Filled from the message's make date and used both as the sort key and as the paging
		 * boundary in getServingMessageList.
		 */
		public static final String MTIME = "mtime";
	}
	
	private Gson gson;

	private MeetingMessageDao() {
		super(Struct.TABLE_NAME);
		
		// The TypeData adapter makes TypeData values nested in the stored JSON go through
		// TypeDataDeserializer.
		gson = new GsonBuilder()
				.registerTypeAdapter(TypeData.class, new TypeDataDeserializer())
				.create();
	}

	public static MeetingMessageDao getInstance() {
		return meetingMessageDao;
	}

	@Override
	protected void fillColumns(List<SQLiteStorageManager.Column> columns) {
		super.fillColumns(columns);

		columns.add(new SQLiteStorageManager.Column(Struct.SERVING_ID, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.SM_ID, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.SM_CACHE_ID, "INTEGER"));
		columns.add(new SQLiteStorageManager.Column(Struct.SM_JSON, "TEXT"));
		columns.add(new SQLiteStorageManager.Column(Struct.MTIME, "INTEGER"));
	}

	/**
	 * Returns up to 20 messages of one serving for the current user, oldest first. Pass -1 for the
	 * newest page, or the mtime of the earliest message already held to get the page before it.
	 */
	public synchronized List<MeetingMessage> getServingMessageList(int servingId, long mtime) {
		int myUid = App.getCurrentUser().getId();
		List<MeetingMessage> servingMessages = new ArrayList<MeetingMessage>();
		final int COUNT_PER_REQUEST = 20;	// 一次获取的条目数

		String selection = "my_id=" + myUid + " and " + Struct.SERVING_ID + "=" + servingId;
		String sortOrder;

		if (mtime != -1) { // 查找较早消息
			selection = selection + " and " + Struct.MTIME + "<" + mtime;
		}

		sortOrder = Struct.MTIME + " DESC";

		// Sorting newest first under the limit picks the 20 rows closest to the boundary; the loop
		// below reverses them.
		Cursor cursor = query(Struct.TABLE_NAME, null, selection, null, null, null, sortOrder, String.valueOf(COUNT_PER_REQUEST));

		try {
			JobManager jm = JobManagerHolder.getInstance().getPublishMettingMessageJobManager();
			
			while (cursor.moveToNext()) {		
				MeetingMessage sm = gson.fromJson(
						cursor.getString(cursor.getColumnIndex(Struct.SM_JSON)),
						MeetingMessage.class);
				
				// 在app对象被杀死期间，从数据库读取的正在发送的消息应变为发送失败状态
				sm.setServingId(servingId);
				// The status is kept when it is not 2, or when the job manager still knows the job
				// id.
				if (sm.getSendStatus() == 2
						&& jm.getJobStatus(sm.getJobId(), false) == JobStatus.UNKNOWN) {
					sm.setSendStatus(1);
				}
				// Adding at index 0 reverses the descending cursor: rows read with mtime 50, 40,
				// 30 end up as [30, 40, 50].
				servingMessages.add(0, sm);
			}
			return servingMessages;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Returns the newest row matched by the column-less genWhere(), or null when none match. It
	 * applies the same status-2 rewrite as getServingMessageList but does not set a serving id.
	 */
	public synchronized MeetingMessage getLatestMessage() {
		String sortOrder;

		sortOrder = Struct.MTIME + " DESC";
		Cursor cursor = query(Struct.TABLE_NAME, null, genWhere(), buildArgs(), null, null, sortOrder, "1");
		
		try {
			// The body returns on the first row, so the loop runs at most once.
			while (cursor.moveToNext()) {
				MeetingMessage sm = gson.fromJson(cursor.getString(cursor
						.getColumnIndex(Struct.SM_JSON)), MeetingMessage.class);
				
				if (sm.getSendStatus() == 2
						&& JobManagerHolder.getInstance().getPublishMettingMessageJobManager().getJobStatus(sm.getJobId(), false) == JobStatus.UNKNOWN) {
					sm.setSendStatus(1);
				}
				return sm;
			}
			return null;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * Parses with a Gson that has the TypeData adapter. It returns the stored send status and
	 * serving id unchanged.
	 */
	public synchronized MeetingMessage getLatestMessage(int servingId) {
		Cursor cursor = query(genWhere(Struct.SERVING_ID), buildArgs(servingId), Struct.MTIME + " DESC", "1");

		try {
			while (cursor.moveToNext()) {
				return gson.fromJson(
						cursor.getString(cursor.getColumnIndex(Struct.SM_JSON)),
						MeetingMessage.class);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Upserts each message of the list under one serving, between beginTransaction and
	 * endTransaction, by the same match-then-insert rule as insertOrUpdateServingMessage.
	 */
	public synchronized void insertOrUpdateServingMessages(List<MeetingMessage> sms, int servingId) {
		beginTransaction();
		for (MeetingMessage sm : sms) {
			ContentValues map = new ContentValues();
			int smId = sm.getId();
			int smCacheId = sm.getCacheId();

			map.put(Struct.SM_ID, smId);
			map.put(Struct.SM_CACHE_ID, smCacheId);
			map.put(Struct.SERVING_ID, servingId);
			map.put(Struct.SM_JSON, sm.toJsonString());
			map.put(Struct.MTIME, sm.getMakeDate());

			int result;
			
			// A message with cache id -3 is matched on sm_cache_id = -3 whatever its sm_id; a
			// cache id of zero or above is matched on sm_id instead.
			if (smCacheId < 0) { // 本地已发布成功的站内信
				result = update(map, genWhere(Struct.SM_CACHE_ID), buildArgs(smCacheId));
			} else {
				result = update(map, genWhere(Struct.SM_ID), buildArgs(smId));
			}
			
			// No row updated means no stored copy, so the values are inserted as a new row.
			if (result <= 0) {
				insert(map);
			}
		}
		endTransaction();
	}

	/**
	 * Same upsert as the list method for a single message, without a transaction started here.
	 */
	public synchronized void insertOrUpdateServingMessage(MeetingMessage sm, int servingId) {
		ContentValues map = new ContentValues();
		int smId = sm.getId();
		int smCacheId = sm.getCacheId();

		map.put(Struct.SM_ID, smId);
		map.put(Struct.SM_CACHE_ID, smCacheId);
		map.put(Struct.SERVING_ID, servingId);
		map.put(Struct.SM_JSON, sm.toJsonString());
		map.put(Struct.MTIME, sm.getMakeDate());

		int result;
		
		if (smCacheId < 0) { // 本地已发布成功的站内信
			result = update(map, genWhere(Struct.SM_CACHE_ID), buildArgs(smCacheId));
		} else {
			result = update(map, genWhere(Struct.SM_ID), buildArgs(smId));
		}
		
		if (result <= 0) {
			insert(map);
		}
	}

	/**
	 * Runs the same query as getLatestMessage(int), but applies the status-2 rewrite and stamps
	 * the serving id.
	 */
	public synchronized MeetingMessage getLastServingMessage(int servingId) {
		Cursor cursor = query(genWhere(Struct.SERVING_ID), buildArgs(servingId), Struct.MTIME + " DESC", "1");

		try {
			if (cursor.moveToFirst()) {
				MeetingMessage meetingMessage = gson.fromJson(
						cursor.getString(cursor.getColumnIndex(Struct.SM_JSON)),
						MeetingMessage.class);
				
				if (meetingMessage.getSendStatus() == 2
						&& JobManagerHolder.getInstance().getPublishMettingMessageJobManager().getJobStatus(
								meetingMessage.getJobId(), false) == JobStatus.UNKNOWN) {
					meetingMessage.setSendStatus(1);
				}
				// The serving id comes from the caller, not from the stored JSON.
				meetingMessage.setServingId(servingId);
				return meetingMessage;
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	public synchronized void deleteServingMessages(int servingId) {
		delete(genWhere(Struct.SERVING_ID), buildArgs(servingId));
	}

	public synchronized void clearServingMessages() {
		delete(genWhere(), buildArgs());
	}
}
