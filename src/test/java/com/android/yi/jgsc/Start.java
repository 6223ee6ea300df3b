/*
 * Launches the app through its launcher intent, opens the home tab, waits for its data, then
 * prints the poster count, the seckill line and the three goods grids to standard output. Nothing
 * is asserted.
 */
package com.android.yi.jgsc;

import android.app.Activity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.yi.jgsc.bean.SalesItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the app as the launcher would and prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host.setUp();
        Activity home = Host.tab(Host.launch(), "home");
        GridView newGrid = home.findViewById(R.id.newGv);
        // An adapter on the new-goods grid marks the home data as loaded. The later sleep and
        // single idle let the other requests and a countdown tick post their results.
        Host.waitFor(() -> newGrid.getAdapter() != null);
        Thread.sleep(1500);
        Host.waitFor(() -> true);
        System.out.println("== " + home.getString(R.string.app_name) + " ==");
        System.out.println("posters: " + ((LinearLayout) home.findViewById(R.id.circleImagesGroup)).getChildCount());
        System.out.println("seckill: " + text(home, R.id.miaoshaName) + "  " + text(home, R.id.miaoshaPrice)
                + "  (" + text(home, R.id.marketPrice) + ")  " + text(home, R.id.miaoshaTime));
        print(home, R.id.cuxiaoGv, R.string.sale_goods);
        print(home, R.id.hotGv, R.string.hot_goods);
        print(home, R.id.newGv, R.string.new_goods);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void print(Activity a, int grid, int title) {
        GridView view = a.findViewById(grid);
        System.out.println(a.getString(title) + ":");
        // The adapter check covers a grid whose request never answered; then only its title is
        // printed.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            SalesItem item = (SalesItem) view.getAdapter().getItem(i);
            System.out.println("  " + item.getName() + "  ¥" + item.getPrice());
        }
    }
}
