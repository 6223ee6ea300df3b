/*
 * Hosts five tabbed screens (home, sort, sales, cart, account) in a TabHost and drives them from a
 * custom bottom bar. Each bar action clears every highlight through initBtmState, marks one layout
 * selected, shows its pressed image and switches to the matching tab index. Those indices 0 to 4
 * come only from the order in which initTabWidget adds the tabs, so the click handlers, goCart and
 * onNewIntent all depend on that order. The account tab opens only when the shared "login"
 * preference flag is true; otherwise LoginAct is started. A back press is intercepted to ask
 * before the whole process exits.
 */
package com.android.yi.jgsc.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.ui.cart.CartListAct;
import com.android.yi.jgsc.ui.sales.SalesListAct;
import com.android.yi.jgsc.ui.sort.SortFirstListAct;

/**
 * 主界面activity
 */
public class MainActivity extends TabActivity {
    String TAG = "MainActivity";
    RelativeLayout homeLayout, sortLayout, salesLayout, cartLayout, accountLayout;
    TabHost mTabHost;
    ImageView homeImgView, sortImgView, salesImgView, cartImgView, accountImgView;
    SharedPreferences preference;
    /** 上下文实例 */
    MainActivity instance;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept so the exit dialog's anonymous click listener can reach this activity and finish
        // it.
        instance = this;
        // Both setup steps must finish before any click handler or onNewIntent runs, since those
        // use the bar views and mTabHost.
        initMainViews();
        initTabWidget();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Request code 0 is the LoginAct launch from btnAccount$Click. A result code of 5 switches
    	// to the cart tab, not the account tab; any other result leaves the current tab as it is.
    	if(requestCode == 0 && resultCode == 5){
        	 goCart();
        }
    	super.onActivityResult(requestCode, resultCode, data);
    }

    private void initMainViews() {
        homeImgView = (ImageView) findViewById(R.id.homePressIv);
        sortImgView = (ImageView) findViewById(R.id.sortPressIv);
        salesImgView = (ImageView) findViewById(R.id.salesPressIv);
        cartImgView = (ImageView) findViewById(R.id.cartPressIv);
        accountImgView = (ImageView) findViewById(R.id.accountPressIv);
        homeLayout = (RelativeLayout) findViewById(R.id.home_layout);
        sortLayout = (RelativeLayout) findViewById(R.id.sort_layout);
        salesLayout = (RelativeLayout) findViewById(R.id.sales_layout);
        cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
        accountLayout = (RelativeLayout) findViewById(R.id.account_layout);
        //默认选择首页
        homeImgView.setVisibility(View.VISIBLE);
        // Home starts highlighted to match the setCurrentTab(0) call at the end of initTabWidget.
        homeLayout.setSelected(true);
        // This is the same "preference" store where RegisterAct writes the "login" flag that
        // btnAccount$Click reads.
        preference = getSharedPreferences("preference", MODE_PRIVATE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            // A true "sale" extra selects the sales tab (index 2) and updates the bar to match. A
            // false or missing extra returns to tab 0 without changing the bar highlight.
            boolean sale = intent.getBooleanExtra("sale", false);
            if (sale) {
                initBtmState();
                salesLayout.setSelected(true);
                salesImgView.setVisibility(View.VISIBLE);
                mTabHost.setCurrentTab(2);
            } else {
                mTabHost.setCurrentTab(0);
            }
        }
        super.onNewIntent(intent);
    }

    private void initTabWidget() {
        // Each tab's content is an Intent, so the TabHost runs that activity inside the tab. The
        // add order fixes the indices: 0 home, 1 sort, 2 sales, 3 cart, 4 account.
        mTabHost = getTabHost();
        Intent homeIntent = new Intent(this, HomePageAct.class);
        mTabHost.addTab(mTabHost.newTabSpec("home").setContent(homeIntent).setIndicator("home"));
        Intent sortIntent = new Intent(this, SortFirstListAct.class);
        mTabHost.addTab(mTabHost.newTabSpec("sort").setContent(sortIntent).setIndicator("sort"));
        Intent salesIntent = new Intent(this, SalesListAct.class);
        mTabHost.addTab(mTabHost.newTabSpec("sales").setContent(salesIntent).setIndicator("sales"));
        Intent cartIntent = new Intent(this, CartListAct.class);
        mTabHost.addTab(mTabHost.newTabSpec("cart").setContent(cartIntent).setIndicator("cart"));
        Intent accountIntent = new Intent(this, AccountAct.class);
        mTabHost.addTab(mTabHost.newTabSpec("account").setContent(accountIntent).setIndicator("account"));
        mTabHost.setCurrentTab(0);
    }

    public void btnHomepage$Click(View v) {
        // Every bar handler follows the same order: clear all items, highlight one, then switch
        // the tab. Swapping the first two steps would clear the new highlight.
        initBtmState();
        homeLayout.setSelected(true);
        homeImgView.setVisibility(View.VISIBLE);
        mTabHost.setCurrentTab(0);
    }

    public void btnSort$Click(View v) {
        initBtmState();
        sortLayout.setSelected(true);
        sortImgView.setVisibility(View.VISIBLE);
        mTabHost.setCurrentTab(1);
    }

    public void btnSales$Click(View v) {
        initBtmState();
        salesLayout.setSelected(true);
        salesImgView.setVisibility(View.VISIBLE);
        mTabHost.setCurrentTab(2);
    }

    public void btnCart$Click(View v) {
        goCart();
    }
    
    /**
     * Shared by the cart bar click and by the login result in onActivityResult, so both paths
     * leave the bar in the same state.
     */
    private void goCart(){
    	initBtmState();
        cartLayout.setSelected(true);
        cartImgView.setVisibility(View.VISIBLE);
        mTabHost.setCurrentTab(3);
    }

    public void btnAccount$Click(View v) {
    	// The flag is read on every click, so a login finished since the last click takes effect
    	// at once.
    	boolean isLogin = preference.getBoolean("login", false);
    	if(isLogin){
    		initBtmState();
            accountLayout.setSelected(true);
            accountImgView.setVisibility(View.VISIBLE);
            mTabHost.setCurrentTab(4);
    	}else {
    		Intent login = new Intent(this, LoginAct.class);
    		// Request code 0 is the value onActivityResult checks to route the result.
    		startActivityForResult(login, 0);
		}
    }

    /**
     * Resets all five items so that exactly one is highlighted once the caller selects its own.
     */
    private void initBtmState() {
        homeImgView.setVisibility(View.GONE);
        sortImgView.setVisibility(View.GONE);
        salesImgView.setVisibility(View.GONE);
        cartImgView.setVisibility(View.GONE);
        accountImgView.setVisibility(View.GONE);
        homeLayout.setSelected(false);
        sortLayout.setSelected(false);
        salesLayout.setSelected(false);
        cartLayout.setSelected(false);
        accountLayout.setSelected(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN shows the dialog, so one press opens one dialog. Returning true
        // consumes the event, so the default back handling, which would finish this activity, does
        // not run. All other keys go to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void exitApp() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.system_tip);
        String message = getString(R.string.exit_message);
        // The app name is substituted into the format placeholder of the exit message.
        String exit_message = String.format(message, getString(R.string.app_name));
        alert.setMessage(exit_message);
        alert.setPositiveButton(R.string.sure_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                instance.finish();
                // Finishes this activity and then ends the process. The negative button has no
                // listener, so it only dismisses the dialog.
                System.exit(0);
            }
        });
        alert.setNegativeButton(R.string.cancel_btn, null);
        alert.create().show();
    }

}
