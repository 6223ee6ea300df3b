/*
 * Robolectric tests for the home tab and search. They cover poster dots, the seckill card and its
 * countdown, the three goods grids, the no-network and time-out toasts, links to the detail, sales
 * and seckill screens, keyword search with paging, and JSON error handling. Each test starts from
 * a launched app whose home tab is built and whose new-goods grid has loaded.
 */
package com.android.yi.jgsc.ui;

import static com.android.yi.jgsc.Host.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yi.jgsc.Host;
import com.android.yi.jgsc.R;
import com.android.yi.jgsc.ui.product.ProductDetailAct;
import com.android.yi.jgsc.ui.seckill.SeckillAct;
import com.android.yi.jgsc.util.JsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    TabActivity main;
    HomePageAct home;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        main = Host.launch();
        home = (HomePageAct) Host.tab(main, "home");
        GridView grid = home.findViewById(R.id.newGv);
        Host.waitFor(() -> grid.getAdapter() != null);
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Removes the next started intent from the application queue and turns it into the class name
     * plus its id extra, for example ProductDetailAct's name followed by :4. A missing extra shows
     * as null.
     */
    static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getComponent().getClassName() + ":" + intent.getStringExtra("id");
    }

    @Test
    public void homeShowsPostersSeckillAndGrids() throws Exception {
        LinearLayout circles = home.findViewById(R.id.circleImagesGroup);
        // Three posters give three indicator dots. Turning to page 2 must move the selected state
        // from dot 0 to dot 2.
        assertEquals(3, circles.getChildCount());
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertTrue(circles.getChildAt(2).isSelected() && !circles.getChildAt(0).isSelected());
        assertEquals("原味坚果礼盒", text(home, R.id.miaoshaName));
        assertEquals("49.90", text(home, R.id.miaoshaPrice));
        TextView market = home.findViewById(R.id.marketPrice);
        assertEquals("88.00", market.getText().toString());
        // The market price must be drawn struck through.
        assertTrue((market.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        String time = text(home, R.id.miaoshaTime);
        assertTrue(time, time.startsWith("01")); // the sale began an hour ago and ends in two
        // After more than a second the countdown must have ticked, so the shown text changes.
        Thread.sleep(1100);
        Host.waitFor(() -> !time.equals(text(home, R.id.miaoshaTime)));
        for (int grid : new int[] { R.id.cuxiaoGv, R.id.hotGv, R.id.newGv }) {
            assertEquals(5, ((GridView) home.findViewById(grid)).getAdapter().getCount());
        }
    }

    @Test
    public void seckillCountdownStopsWhenHomeIsDestroyed() throws Exception {
        // A separate HomePageAct is used so that destroying it leaves the shared home activity
        // alive.
        ActivityController<HomePageAct> controller = Robolectric.buildActivity(HomePageAct.class).setup();
        TextView time = controller.get().findViewById(R.id.miaoshaTime);
        Host.waitFor(() -> time.length() > 0);
        controller.destroy();
        Host.waitFor(() -> true);
        // With pending messages idled after destroy, another second must leave the text unchanged,
        // which shows the tick has stopped.
        String left = time.getText().toString();
        Thread.sleep(1100);
        Host.waitFor(() -> true);
        assertEquals(left, time.getText().toString());
    }

    @Test
    public void homeToastsNoNetAndTimeOut() throws Exception {
        Host.network(false);
        Robolectric.buildActivity(HomePageAct.class).setup();
        // With no network the toast is already there right after setup, so no wait is needed.
        assertEquals(home.getString(R.string.no_net), toast());
        Host.network(true);
        String port = System.getProperty("http.proxyPort");
        // No server listens on loopback port 1, so the request fails and the time-out toast is
        // awaited. The finally block restores the port so later tests reach the server.
        System.setProperty("http.proxyPort", "1");
        try {
            Robolectric.buildActivity(HomePageAct.class).setup();
            Host.waitFor(() -> home.getString(R.string.time_out).equals(toast()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void homeLinksOpenDetailSalesAndSeckill() {
        GridView hot = home.findViewById(R.id.hotGv);
        // Position 1 of the hot grid holds goods id 4.
        hot.performItemClick(null, 1, 1);
        assertEquals(ProductDetailAct.class.getName() + ":4", started());
        home.saleMoreBtn$Click(null);
        Intent more = shadowOf(home).getNextStartedActivity();
        // The more-sales link must carry sale=true and CLEAR_TOP. Delivered as a new intent to a
        // MainActivity, it switches that activity to tab 2.
        assertTrue(more.getBooleanExtra("sale", false) && (more.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(2, Robolectric.buildActivity(MainActivity.class).setup().newIntent(more).get()
                .getTabHost().getCurrentTab());
        home.miaosha$Click(null);
        // The seckill screen is opened with no id extra.
        assertEquals(SeckillAct.class.getName() + ":null", started());
    }

    @Test
    public void searchListsPagesAndOpensDetail() throws Exception {
        home.searchBtn$Click(null);
        // The empty-keyword check on home shows its toast without starting search.
        assertEquals("关键词不能为空！", toast());
        ((EditText) home.findViewById(R.id.searchEdit)).setText("服装");
        home.searchBtn$Click(null);
        SearchAct search = Host.next();
        ListView list = search.findViewById(R.id.searchListView);
        Host.waitFor(() -> list.getAdapter() != null);
        assertEquals("共找到3件商品", text(search, R.id.searchCount));

        // With count set to 2, the three matches for the keyword must end with page at 2 and all 3
        // rows in the adapter. The search screen has its own empty-keyword toast text.
        search.count = 2;
        search.searchEdit.setText("");
        search.searchBtn$Click(null);
        assertEquals("搜索关键字不能为空", toast());
        search.searchEdit.setText("服装");
        search.searchBtn$Click(null);
        Host.waitFor(() -> search.adapter.getCount() == 3 && search.page == 2);
        // The pause and idle give any further load-more request time to finish. page must stay 2,
        // so no third page is fetched once every match is shown.
        Thread.sleep(300);
        Host.waitFor(() -> !search.requestMore);
        assertEquals(2, search.page);

        list.performItemClick(null, 2, 2);
        // List position 2 opens goods id 3.
        assertEquals(ProductDetailAct.class.getName() + ":3", started());
    }

    @Test
    public void jsonErrorsAreCaught() {
        // checkError flags both a non-JSON body and an object with an error key. The parsers then
        // return null, or objects with null or empty fields, instead of throwing.
        assertTrue(JsonUtils.checkError("<html>502</html>"));
        assertTrue(JsonUtils.checkError("{\"error\":\"no goods\"}"));
        assertNull(JsonUtils.parseGoodsData("{\"error\":\"x\"}"));
        assertNull(JsonUtils.parseProductDetailHeader("{\"error\":\"x\"}"));
        assertNull(JsonUtils.parseHomeGoods("oops").getSalesItem());
        assertEquals("", JsonUtils.parsePayOrder("{}").getSign());
        assertNotEquals(0, JsonUtils.parsePoster("{\"result\":[{\"url\":\"u\"}]}").size());
    }
}
