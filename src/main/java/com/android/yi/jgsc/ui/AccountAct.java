/*
 * Lists the user's orders as number-and-price rows and opens the payment screen for the tapped
 * order. It reloads in onResume, so coming back from payment refreshes the list.
 */
package com.android.yi.jgsc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.OrderInfo;
import com.android.yi.jgsc.ui.pay.GoPayActivity;
import com.android.yi.jgsc.util.JsonUtils;

import java.util.ArrayList;

/**
 * 我的订单
 */
public class AccountAct extends ListBaseAct {
	ArrayList<OrderInfo> orders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.layout.activity_list, R.string.my_orders);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sends the stored login code, or an empty one when none is saved.
		request("http://api.shop.example/app.php?action=orderList&app_id=YOUR_APP_ID&code="
				+ preference.getString("code", ""));
	}

	@Override
	protected void onData(String result) {
		// orders shares its indexes with rows, which onItemClick relies on.
		orders = JsonUtils.parseOrderList(result);
		ArrayList<String> rows = new ArrayList<String>();
		for (OrderInfo order : orders) {
			rows.add(getString(R.string.order_number_txt, order.getOrderNumber()) + "  "
					+ getString(R.string.price_prefix) + order.getOrderPrice());
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GoPayActivity.class);
		// Only the order number is passed on.
		intent.putExtra("orderNumber", orders.get(position).getOrderNumber());
		startActivity(intent);
	}
}
