/*
 * Shows the stored cart with its total, opens product details on tap, and submits an order with
 * the contact fields. A successful submission clears the cart and moves to payment with the
 * server's reply. The cart is re-read on every resume, so rows and total match the table.
 */
package com.android.yi.jgsc.ui.cart;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.database.CartDB;
import com.android.yi.jgsc.ui.ListBaseAct;
import com.android.yi.jgsc.ui.LoginAct;
import com.android.yi.jgsc.ui.pay.GoPayActivity;
import com.android.yi.jgsc.ui.product.ProductDetailAct;
import com.android.yi.jgsc.util.JsonUtils;
import com.android.yi.jgsc.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 购物车和结算
 */
public class CartListAct extends ListBaseAct {
	ArrayList<SalesItem> list;
	CartDB cartDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(R.layout.activity_cart, R.string.tab_cart);
		cartDb = new CartDB(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		list = cartDb.queryCart();
		ArrayList<String> rows = new ArrayList<String>();
		BigDecimal total = BigDecimal.ZERO;
		for (SalesItem item : list) {
			rows.add(item.getName() + "  " + getString(R.string.price_prefix) + item.getPrice() + " × " + item.getCount());
			// Prices must be decimal strings. For example, "12.50" × 2 plus "3" × 1 gives 25.00 +
			// 3 = 28.00, shown as 28.00 after setScale(2).
			total = total.add(new BigDecimal(item.getPrice()).multiply(BigDecimal.valueOf(item.getCount())));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		((TextView) findViewById(R.id.cartTotal)).setText(getString(R.string.cart_total, total.setScale(2).toPlainString()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ProductDetailAct.class);
		intent.putExtra("id", list.get(position).getId());
		startActivity(intent);
	}

	private String text(int id) {
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	public void checkout$Click(View view) {
		// Login is checked first, then consignee, phone and address in that order, and only the
		// first failure is reported. The bill field may be empty.
		if (!Utils.checkLogin(preference)) {
			startActivity(new Intent(this, LoginAct.class));
		} else if (TextUtils.isEmpty(text(R.id.cartConsignee))) {
			Toast.makeText(this, "请输入收货人", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(text(R.id.cartPhone))) {
			Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(text(R.id.cartAddress))) {
			Toast.makeText(this, "请输入地址", Toast.LENGTH_SHORT).show();
		} else {
			StringBuilder goods = new StringBuilder();
			for (SalesItem item : list) {
				// Builds comma-joined id:count pairs, such as 7:2,9:1.
				goods.append(goods.length() == 0 ? "" : ",").append(item.getId()).append(':').append(item.getCount());
			}
			// User text is passed through Uri.encode; ids and counts go in as they are.
			request("http://api.shop.example/app.php?action=submitOrder&app_id=YOUR_APP_ID&code="
					+ preference.getString("code", "") + "&goods=" + goods + "&consignee="
					+ Uri.encode(text(R.id.cartConsignee)) + "&phone=" + Uri.encode(text(R.id.cartPhone))
					+ "&address=" + Uri.encode(text(R.id.cartAddress)) + "&bill=" + Uri.encode(text(R.id.cartBill)));
		}
	}

	@Override
	protected void onData(String result) {
		// checkError also counts a non-JSON reply as failure, and on failure the cart is kept.
		if (JsonUtils.checkError(result)) {
			Toast.makeText(this, R.string.data_fail, Toast.LENGTH_SHORT).show();
		} else {
			// The cart is cleared before payment opens, so resuming this screen later shows it
			// empty.
			cartDb.clearCart();
			Intent intent = new Intent(this, GoPayActivity.class);
			intent.putExtra("orderResult", result);
			intent.putExtra("orderNumber", JsonUtils.parseOrderInfo(result).getOrderNumber());
			startActivity(intent);
		}
	}
}
