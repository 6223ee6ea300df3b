/*
 * Loads the home goods response and shows one of its lists. getTitleId and pickList choose the
 * title and the list, and subclasses override them. The adapter is kept in a field so a subclass
 * can refresh it.
 */
package com.android.yi.jgsc.ui.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.AllGoodsData;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.ui.ListBaseAct;
import com.android.yi.jgsc.ui.product.ProductDetailAct;
import com.android.yi.jgsc.ui.view.ListViewEx;
import com.android.yi.jgsc.util.JsonUtils;

import java.util.ArrayList;

/**
 * 促销商品
 */
public class SalesListAct extends ListBaseAct {
	protected ArrayList<SalesItem> list;
	protected SalesDetailListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.layout.activity_list, getTitleId());
		// Runs after initList, which creates the network helper.
		request("http://api.shop.example/app.php?action=index&app_id=YOUR_APP_ID");
	}

	protected int getTitleId() {
		return R.string.sale_goods;
	}

	protected ArrayList<SalesItem> pickList(AllGoodsData data) {
		return data.getSaleList();
	}

	@Override
	protected void onData(String result) {
		list = pickList(JsonUtils.parseHomeGoods(result));
		// The layout's listView must be a ListViewEx for this cast to succeed.
		adapter = new SalesDetailListAdapter((ListViewEx) listView, list, this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SalesItem item = list.get(position);
		Intent intent = new Intent(this, ProductDetailAct.class);
		intent.putExtra("id", item.getId());
		// Null for goods without a seckill.
		intent.putExtra("seckillPrice", item.getSeckillPrice());
		startActivity(intent);
	}
}
