/*
 * Keeps one SQLite row per ticket id, holding its update time and read flag, and converts rows to
 * and from Message objects. Call openDatabase first, because the query, insert and update methods
 * all use the db field, which only openDatabase sets. The read flag is stored as 1 or 0 and
 * becomes a boolean again by comparing it with 1.
 */
package com.cyvelix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvelix.model.Message;

/**
 * 本地记录每个工单的更新时间和是否已读。
 */
public class KF5SDKtoHelper extends SQLiteOpenHelper {
	private static final String TABLE = "request_read";
	private SQLiteDatabase db;

	public KF5SDKtoHelper(Context context) {
		// Schema version 1. onUpgrade does nothing, so changing the table needs a higher version
		// and code in onUpgrade.
		super(context, "cyvelix_sdk.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, update_time TEXT, is_read INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void openDatabase() {
		db = getWritableDatabase();
	}

	/** 没有记录时返回 null */
	public Message queryOneData(String id) {
		Cursor cursor = db.query(TABLE, new String[]{"update_time", "is_read"}, "id = ?", new String[]{id}, null, null, null);
		Message message = null;
		if (cursor.moveToFirst()) {
			message = new Message();
			message.setId(id);
			message.setUpdateTime(cursor.getString(0));
			message.setRead(cursor.getInt(1) == 1);
		}
		cursor.close();
		return message;
	}

	public void insert(Message message) {
		ContentValues values = new ContentValues();
		values.put("id", message.getId());
		values.put("update_time", message.getUpdateTime());
		values.put("is_read", message.isRead() ? 1 : 0);
		// id is the primary key, so inserting an id that already exists fails and leaves the row
		// as it was; use updateDataByID for ids that are already stored.
		db.insert(TABLE, null, values);
	}

	/** 改更新时间和已读标记 */
	public void updateDataByID(Message message) {
		ContentValues values = new ContentValues();
		values.put("update_time", message.getUpdateTime());
		values.put("is_read", message.isRead() ? 1 : 0);
		db.update(TABLE, values, "id = ?", new String[]{message.getId()});
	}

	/** 只改已读标记 */
	public void updateBoolRead(Message message) {
		ContentValues values = new ContentValues();
		values.put("is_read", message.isRead() ? 1 : 0);
		db.update(TABLE, values, "id = ?", new String[]{message.getId()});
	}
}
