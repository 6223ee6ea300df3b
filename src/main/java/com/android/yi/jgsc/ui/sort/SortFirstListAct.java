/*
 * Lists first-level category names and, on tap, opens the search screen with that name as the
 * query extra.
 */
package com.android.yi.jgsc.ui.sort;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.ui.ListBaseAct;
import com.android.yi.jgsc.ui.SearchAct;
import com.android.yi.jgsc.util.JsonUtils;

import java.util.ArrayList;

/**
 * 一级分类，点击后搜索该分类的商品
 */
public class SortFirstListAct extends ListBaseAct {
	ArrayList<String> names;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.layout.activity_list, R.string.tab_sort);
		request("http://api.shop.example/app.php?action=category&app_id=YOUR_APP_ID");
	}

	@Override
	protected void onData(String result) {
		// Failed or partial parsing gives a shorter or empty list, never null.
		names = JsonUtils.parseCategories(result);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SearchAct.class);
		// names shares its indexes with the rows, so the position maps directly to a name.
		intent.putExtra("query", names.get(position));
		startActivity(intent);
	}
}
