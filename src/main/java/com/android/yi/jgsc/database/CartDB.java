/*
 * Stores cart lines in SQLite, one row per goods id. insertCart adds a line, queryCart rebuilds
 * SalesItem objects for display and checkout, and clearCart empties the table after an order is
 * submitted.
 */
package com.android.yi.jgsc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.yi.jgsc.bean.PicsItem;
import com.android.yi.jgsc.bean.SalesItem;

import java.util.ArrayList;

/**
 * 购物车，商品 id 为主键
 */
public class CartDB extends SQLiteOpenHelper {

	public CartDB(Context context) {
		super(context, "cart.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table cart(id text primary key, name text, price text, count integer, pic text)");
	}

	/**
	 * The schema is at version 1, so no migration runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 已有同一商品时不保存，返回 false */
	public boolean insertCart(SalesItem item) {
		ContentValues values = new ContentValues();
		values.put("id", item.getId());
		values.put("name", item.getName());
		values.put("price", item.getPrice());
		values.put("count", item.getCount());
		// Goods without pictures store an empty string, which queryCart turns back into an empty
		// pics list.
		values.put("pic", item.getPics().isEmpty() ? "" : item.getPics().get(0).getUrl());
		// A duplicate id breaks the primary key, so insert returns -1 and the existing row keeps
		// its count.
		return getWritableDatabase().insert("cart", null, values) != -1;
	}

	public ArrayList<SalesItem> queryCart() {
		ArrayList<SalesItem> list = new ArrayList<SalesItem>();
		Cursor c = getReadableDatabase().query("cart", null, null, null, null, null, null);
		while (c.moveToNext()) {
			ArrayList<PicsItem> pics = new ArrayList<PicsItem>();
			// Columns are read by index in table order: id, name, price, count, pic.
			if (c.getString(4).length() > 0) {
				pics.add(new PicsItem(c.getString(4), 0, 0));
			}
			SalesItem item = new SalesItem(c.getString(0), c.getString(1), "", c.getString(2), pics);
			item.setCount(c.getInt(3));
			list.add(item);
		}
		c.close();
		return list;
	}

	public void clearCart() {
		getWritableDatabase().delete("cart", null, null);
	}
}
