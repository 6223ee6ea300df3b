/*
 * Keeps one row per provider type. addWeibo overwrites that type's row, and queryWeibo folds all
 * rows into one WeiBoitem.
 */
package com.android.yi.jgsc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.yi.jgsc.bean.WeiBoitem;

/**
 * 腾讯（qq）和新浪（sina）的授权，每种一行
 */
public class WeiboDB extends SQLiteOpenHelper {

	public WeiboDB(Context context) {
		super(context, "weibo.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table weibo(type text primary key, expires text, token text, uid text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Argument order here is expires, token, uid, type, unlike the token-first setters of
	 * WeiBoitem.
	 */
	public void addWeibo(String expires, String token, String uid, String type) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("expires", expires);
		values.put("token", token);
		values.put("uid", uid);
		// CONFLICT_REPLACE removes the old row with the same type before inserting, so saving
		// again updates it instead of failing.
		getWritableDatabase().insertWithOnConflict("weibo", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 没有授权时各项为空字符串 */
	public WeiBoitem queryWeibo() {
		WeiBoitem item = new WeiBoitem();
		Cursor c = getReadableDatabase().query("weibo", new String[] { "type", "expires", "token", "uid" }, null, null,
				null, null, null);
		while (c.moveToNext()) {
			if ("qq".equals(c.getString(0))) {
				// Token is column 2, expires column 1 and uid column 3, matching setQq's order;
				// rows of any other type are ignored.
				item.setQq(c.getString(2), c.getString(1), c.getString(3));
			} else if ("sina".equals(c.getString(0))) {
				item.setSina(c.getString(2), c.getString(1));
			}
		}
		c.close();
		return item;
	}
}
