/*
 * Tests the list tabs. The sort tab lists four categories and opens a search for one of them. The
 * sales tab lists five goods and opens a detail. The seckill screen counts down, then opens a
 * detail that shows the seckill price.
 */
package com.android.yi.jgsc.ui;

import static com.android.yi.jgsc.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yi.jgsc.Host;
import com.android.yi.jgsc.R;
import com.android.yi.jgsc.ui.product.ProductDetailAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabListsTest {
    TabActivity main;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        main = Host.launch();
    }

    /**
     * Waits for the adapter, then compares rows without footers, because the adapter also counts
     * footer views.
     */
    static ListView list(Activity a, int rows) throws Exception {
        ListView list = a.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(rows, list.getAdapter().getCount() - list.getFooterViewsCount());
        return list;
    }

    @Test
    public void sortListsCategoriesAndSearchesOne() throws Exception {
        Activity sort = Host.tab(main, "sort");
        // Row 2's category name becomes the search keyword q, which matches three goods.
        list(sort, 4).performItemClick(null, 2, 2);
        SearchAct search = Host.next();
        assertEquals("家居", search.q);
        waitFor(() -> search.adapter != null);
        assertEquals("共找到3件商品", search.searchCountTv.getText().toString());
    }

    @Test
    public void salesListsSaleGoodsAndOpensDetail() throws Exception {
        Activity sales = Host.tab(main, "sales");
        list(sales, 5).performItemClick(null, 1, 1);
        Intent detail = shadowOf(sales).getNextStartedActivity();
        assertEquals(ProductDetailAct.class.getName(), detail.getComponent().getClassName());
        // Sales row 1 opens goods id 3.
        assertEquals("3", detail.getStringExtra("id"));
    }

    @Test
    public void seckillCountsDownAndOpensDetailWithPrice() throws Exception {
        Activity home = Host.tab(main, "home");
        ((HomePageAct) home).miaosha$Click(null);
        Activity seckill = Host.next();
        ListView list = list(seckill, 2);
        TextView first = list.getChildAt(0).findViewById(R.id.goods_seckill);
        String shown = first.getText().toString();
        // The first row shows the price and a remaining time starting with 0. A second later its
        // text must differ.
        assertTrue(shown, shown.startsWith("秒杀价：¥49.90  剩余：0"));
        Thread.sleep(1000);
        waitFor(() -> !shown.equals(((TextView) list.getChildAt(0).findViewById(R.id.goods_seckill)).getText().toString()));
        list.performItemClick(null, 1, 1);
        Activity detail = Host.next();
        // Seckill row 1 is goods id 10. Its detail shows the seckill price once its request
        // answers.
        assertEquals("10", detail.getIntent().getStringExtra("id"));
        TextView price = detail.findViewById(R.id.product_seckill_money_tv);
        waitFor(() -> "秒杀价：¥99.00".equals(price.getText().toString()));
        seckill.finish();
    }
}
