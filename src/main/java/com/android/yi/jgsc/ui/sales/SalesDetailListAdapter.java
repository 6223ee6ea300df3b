/*
 * A GoodsAdapter with the default row layout and its own image loader, used by both the sale and
 * the seckill lists.
 */
package com.android.yi.jgsc.ui.sales;

import android.content.Context;

import com.android.yi.jgsc.adapter.GoodsAdapter;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.ui.view.ListViewEx;

import java.util.ArrayList;

/**
 * 促销商品列表
 */
public class SalesDetailListAdapter extends GoodsAdapter {
	public SalesDetailListAdapter(ListViewEx listView, ArrayList<SalesItem> list, Context context) {
		super(listView, list, context);
	}
}
