/*
 * Tests the main tab screen. Each bottom layout switches to its tab, marks itself selected and
 * shows its press indicator, while the others lose both. The account tab needs the login flag in
 * preferences and otherwise starts the login screen. A new intent with sale=true switches to the
 * sales tab, and the back key opens a confirm-exit dialog whose negative button leaves the app
 * running.
 */
package com.android.yi.jgsc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.android.yi.jgsc.Host;
import com.android.yi.jgsc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void launch() throws Exception {
        Host.setUp();
        // Built with the launcher intent so that getIntent matches a real start.
        controller = Robolectric.buildActivity(MainActivity.class, Host.launcher()).setup();
        main = controller.get();
    }

    /**
     * Clicks one layout, then checks the tab index, the layout's selected state and that its
     * indicator is visible.
     */
    void tap(int layout, int tab, int indicator) {
        main.findViewById(layout).performClick();
        assertEquals(tab, main.getTabHost().getCurrentTab());
        assertTrue(main.findViewById(layout).isSelected());
        assertEquals(View.VISIBLE, main.findViewById(indicator).getVisibility());
    }

    @Test
    public void tabsSwitchAndAccountNeedsLogin() {
        assertEquals(0, main.getTabHost().getCurrentTab());
        assertTrue(main.findViewById(R.id.home_layout).isSelected());
        tap(R.id.sort_layout, 1, R.id.sortPressIv);
        assertFalse(main.findViewById(R.id.home_layout).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.homePressIv).getVisibility());
        tap(R.id.sales_layout, 2, R.id.salesPressIv);
        tap(R.id.cart_layout, 3, R.id.cartPressIv);
        tap(R.id.home_layout, 0, R.id.homePressIv);

        // While logged out, the account tap starts the login screen and the current tab stays 0.
        main.findViewById(R.id.account_layout).performClick();
        assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, main.getTabHost().getCurrentTab());

        // With the flag set to true, the same tap opens tab 4.
        main.getSharedPreferences("preference", 0).edit().putBoolean("login", true).commit();
        tap(R.id.account_layout, 4, R.id.accountPressIv);

        // newIntent delivers the intent to the existing activity rather than building a new one.
        controller.newIntent(new Intent().putExtra("sale", true));
        assertEquals(2, main.getTabHost().getCurrentTab());
        assertTrue(main.findViewById(R.id.sales_layout).isSelected());
    }

    @Test
    public void backAsksBeforeExit() {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统提示", shadowOf(dialog).getTitle());
        assertEquals("确定要退出优选商城吗？", shadowOf(dialog).getMessage());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal run before the dialog and activity state are checked.
        shadowOf(main.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }
}
