/*
 * Tests the path from cart to payment. setUp adds goods 1 and 8 to the cart through their detail
 * screens, then launches the app and builds the cart tab. Checkout needs login and the three
 * delivery fields; it creates an order on the server, empties the cart and starts the order page.
 * That page lists the goods and pays through PayService, and the account tab lists the orders of
 * the logged-in user.
 */
package com.android.yi.jgsc.ui.pay;

import static com.android.yi.jgsc.Host.toast;
import static com.android.yi.jgsc.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.PayService;
import com.android.yi.jgsc.Host;
import com.android.yi.jgsc.R;
import com.android.yi.jgsc.database.CartDB;
import com.android.yi.jgsc.ui.LoginAct;
import com.android.yi.jgsc.ui.cart.CartListAct;
import com.android.yi.jgsc.ui.product.ProductDetailAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {
    TabActivity main;
    Activity cart;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        for (String id : new String[] { "1", "8" }) {
            ProductDetailAct detail = Robolectric.buildActivity(ProductDetailAct.class,
                    new Intent().putExtra("id", id)).setup().get();
            // addCartClick runs only once the detail layout is visible, which marks the product
            // data as loaded.
            waitFor(() -> detail.findViewById(R.id.product_detail_layout).getVisibility() == View.VISIBLE);
            detail.addCartClick(null);
        }
        main = Host.launch();
        cart = Host.tab(main, "cart");
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    String checkout(String consignee, String phone, String address) {
        ((EditText) cart.findViewById(R.id.cartConsignee)).setText(consignee);
        ((EditText) cart.findViewById(R.id.cartPhone)).setText(phone);
        ((EditText) cart.findViewById(R.id.cartAddress)).setText(address);
        ((CartListAct) cart).checkout$Click(null);
        // Returns the latest toast. When checkout starts another screen instead, this is whatever
        // toast came before.
        return toast();
    }

    /** Checks out the cart as a new user; returns the intent that opens the order. */
    Intent order(String bill) throws Exception {
        // A new user per order, so each account starts with no orders. Registering also sets the
        // login flag.
        Host.register("secret1");
        ((EditText) cart.findViewById(R.id.cartBill)).setText(bill);
        checkout("张三", "13800000000", "北京路1号");
        // Peeking leaves the intent queued, so the wait does not use it up before it is taken.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void cartListsTotalsAndChecksOut() throws Exception {
        assertEquals(2, ((ListView) cart.findViewById(R.id.listView)).getAdapter().getCount());
        // Goods 1 and 8 together give the 258.00 total.
        assertEquals("合计：¥258.00", text(cart, R.id.cartTotal));
        checkout("张三", "13800000000", "北京路1号");
        // Without login, checkout opens the login screen before any field check.
        assertEquals(LoginAct.class.getName(), Host.next().getClass().getName());
        cart.getSharedPreferences("preference", 0).edit().putBoolean("login", true).commit();
        assertEquals("请输入收货人", checkout("", "1", "2"));
        assertEquals("请输入电话", checkout("张三", " ", "2"));
        assertEquals("请输入地址", checkout("张三", "1", ""));
        Intent pay = order("");
        assertEquals(GoPayActivity.class.getName(), pay.getComponent().getClassName());
        // The order result passed to the pay page contains the order number.
        assertTrue(pay.getStringExtra("orderResult").contains(pay.getStringExtra("orderNumber")));
        // A successful checkout leaves the cart database empty.
        assertTrue(new CartDB(cart).queryCart().isEmpty());
    }

    @Test
    public void orderPageShowsOrderAndPayFails() throws Exception {
        Activity page = Host.start(order(""));
        String number = page.getIntent().getStringExtra("orderNumber");
        assertEquals("应付金额：¥258.00", text(page, R.id.orderMoney));
        assertEquals("订单号：" + number, text(page, R.id.order_number));
        assertEquals("收货人：张三", text(page, R.id.order_consignee));
        assertEquals("地址：北京路1号", text(page, R.id.order_address));
        // An empty bill hides the invoice title row.
        assertEquals(View.GONE, page.findViewById(R.id.order_bill).getVisibility());
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.goodsForm)).getChildCount());

        ((GoPayActivity) page).goPay$Click(null);
        // Before the package is installed, paying shows MobileSecurePayHelper's not-installed
        // alert.
        assertEquals(page.getString(R.string.pay_not_installed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        PackageInfo info = new PackageInfo();
        info.packageName = PayService.PACKAGE;
        shadowOf(page.getPackageManager()).installPackage(info);
        ((GoPayActivity) page).goPay$Click(null);
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("支付失败"));
        // Once the package is installed, the pay call answers and the page shows the failure alert
        // with the status code PayService returned.
        assertEquals("支付失败。交易状态码:6001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // answerPaidForTest makes the next payment succeed, after which the order page finishes.
        // The finally block runs reset even when the wait times out.
        PayService.answerPaidForTest();
        try {
            ((GoPayActivity) page).goPay$Click(null);
            waitFor(page::isFinishing);
        } finally {
            PayService.reset();
        }
    }

    @Test
    public void accountListsOrdersAndOpensOne() throws Exception {
        String number = order("个人").getStringExtra("orderNumber");
        Activity account = Host.tab(main, "account");
        ListView list = account.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        // Exactly one order is listed, since order() registered a fresh user.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains(number));
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(account).getNextStartedActivity();
        // From the account list the intent carries no orderResult. The page then loads the order
        // itself and shows its number once that request answers.
        assertNull(open.getStringExtra("orderResult"));
        Activity page = Host.start(open);
        waitFor(() -> text(page, R.id.order_number).contains(number));
        // The bill given at checkout appears as the invoice title.
        assertEquals("发票抬头：个人", text(page, R.id.order_bill));
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.goodsForm)).getChildCount());
    }
}
