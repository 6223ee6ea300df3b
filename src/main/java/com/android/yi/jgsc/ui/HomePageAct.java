/*
 * Builds the shop home screen. On create it checks connectivity, then sends two GET requests
 * through NetWorkUtils: one for banner posters and one for the goods index. Results come back
 * through callBack, which turns request ids into handler messages so all view updates run in the
 * handler. The handler parses the JSON and fills the poster pager, the seckill panel and three
 * product grids. A Timer shares changeTime with the handler to count the seckill time down every
 * second until onDestroy cancels it. Grid taps, search and the more/seckill buttons start other
 * activities.
 */
package com.android.yi.jgsc.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.adapter.HomeGridAdapter;
import com.android.yi.jgsc.adapter.ViewPagerAdapterEx;
import com.android.yi.jgsc.bean.AllGoodsData;
import com.android.yi.jgsc.bean.PicsItem;
import com.android.yi.jgsc.bean.PosterItem;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.listenerEx.OnDataCallBack;
import com.android.yi.jgsc.ui.product.ProductDetailAct;
import com.android.yi.jgsc.ui.seckill.SeckillAct;
import com.android.yi.jgsc.ui.view.GridViewEx;
import com.android.yi.jgsc.ui.view.ScrollViewEx;
import com.android.yi.jgsc.util.AsyncImageLoader;
import com.android.yi.jgsc.util.JsonUtils;
import com.android.yi.jgsc.util.MLog;
import com.android.yi.jgsc.util.NetWorkUtils;
import com.android.yi.jgsc.util.Utils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageAct extends Activity {

	/**
	 * Self reference used as the Context inside anonymous listeners and the handler, where a bare
	 * this would point at the inner object.
	 */
	public HomePageAct instance;
	private ProgressDialog dialog;

	private EditText searchEdit;
	private ScrollViewEx scrollView;

	private ViewPager viewPager;
	private ViewPagerAdapterEx pageAdapter;
	private LinearLayout circleGroup;
	private ImageView seckillImgView;
	private TextView seckillTimeTv, seckillNameTv, seckillPriceTv,
			marketPriceTv;
	private GridViewEx cuxiaoGView;
	private GridViewEx hotGView;
	private GridViewEx newGView;

	/**
	 * Read once in onCreate and passed to every adapter, so rotating the screen later does not
	 * update it.
	 */
	int screenWidth;
	public void getPhoneSize() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because it needs only the window manager, not the layout.
		getPhoneSize();
		setContentView(R.layout.activity_homepage);
		instance = this;
		// Must come before the requests, since it creates netWorkUtil, imgLoader and mTimer, which
		// every later step uses.
		initMainViews();
		// With no network neither request is sent, so the loading dialog never appears and all
		// sections keep their layout defaults.
		if (!Utils.isNetWrokAvaible(this)) {
			Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
		} else {
			requestTuiguangData();
			requestGoodsData();
		}
	}

	private void initMainViews() {
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		scrollView = (ScrollViewEx) findViewById(R.id.scrollViewEx);
		seckillImgView = (ImageView) findViewById(R.id.miaoshaImg);
		seckillTimeTv = (TextView) findViewById(R.id.miaoshaTime);
		seckillNameTv = (TextView) findViewById(R.id.miaoshaName);
		seckillPriceTv = (TextView) findViewById(R.id.miaoshaPrice);
		marketPriceTv = (TextView) findViewById(R.id.marketPrice);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		circleGroup = (LinearLayout) findViewById(R.id.circleImagesGroup);
		cuxiaoGView = (GridViewEx) findViewById(R.id.cuxiaoGv);
		hotGView = (GridViewEx) findViewById(R.id.hotGv);
		newGView = (GridViewEx) findViewById(R.id.newGv);

		searchEdit.clearFocus();
		cuxiaoGView.setOnItemClickListener(itemListener);
		hotGView.setOnItemClickListener(itemListener);
		newGView.setOnItemClickListener(itemListener);
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// callBack is a field initializer, so it already exists when onCreate runs and can be
		// handed over here.
		netWorkUtil = new NetWorkUtils(this, callBack);
		imgLoader = new AsyncImageLoader();
		// Created even when no seckill item arrives, because onDestroy cancels it unconditionally.
		mTimer=new Timer();
	}

	NetWorkUtils netWorkUtil;
	private void requestTuiguangData() {
		String url = "http://api.shop.example/app.php?action=poster&app_id="
				+ "YOUR_APP_ID";
		// Request id 54 is mapped to message 55 on success; its failure is not forwarded, so a
		// failed poster request leaves the pager untouched.
		netWorkUtil.requestDoGet(url, 54);
		MLog.i("--请求推广图---： " + url);
	}
	private void requestGoodsData() {
		// A cancelable spinner that only message 37 (success) or 38 (failure) of the goods request
		// closes.
		dialog = ProgressDialog.show(this, "", getString(R.string.loading),
				true, true);
		String url = "http://api.shop.example/app.php?action=index&app_id="
				+ "YOUR_APP_ID";
		netWorkUtil.requestDoGet(url, 36);
		MLog.i("--请求商品信息---： " + url);
	}

	/**
	 * Receives 55 (poster JSON), 37 (goods JSON), 38 (goods request failed) and 1118 (countdown
	 * tick). It is the single place where this screen's views change after a network call or timer
	 * tick.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 55) {
				String result = (String) msg.obj;
				posterList = JsonUtils.parsePoster(result);
				initPosterData();
			} else if (what == 37) {
				dialog.cancel();
				String result = (String) msg.obj;
				goodsData = JsonUtils.parseHomeGoods(result);
				// The lists are stored in fields first, because the init methods below read the
				// fields rather than taking parameters.
				newList = goodsData.getNewList();
				sellList = goodsData.getSellList();
				saleList = goodsData.getSaleList();
				salesItem = goodsData.getSalesItem();
				initMiaoShaData();
				initSellData();
				initSaleData();
				initNewData();
			} else if (what == 38) {
				dialog.cancel();
				Toast.makeText(instance, R.string.time_out, Toast.LENGTH_SHORT)
						.show(); // 连接超时
			}else if (what == 1118) {
				String seckillTime=Utils.formateTime(changeTime);
				seckillTimeTv.setText(seckillTime);
			}
		}
	};
	/**
	 * Maps request ids to handler messages: 36 becomes 37 or 38, and 54 becomes 55. The raw
	 * response string travels as msg.obj.
	 */
	OnDataCallBack callBack = new OnDataCallBack() {
		@Override
		public void onCallbackSuccessed(int callBackId, String result) {
			if (36 == callBackId) {
				Message msg = handler.obtainMessage(
						37, result);
				handler.sendMessage(msg);
			} else if (54 == callBackId) {
				Message msg = handler.obtainMessage(
						55, result);
				handler.sendMessage(msg);
			}
		}

		@Override
		public void onCallbackFailed(int callBackId) {
			if (36 == callBackId) {
				handler.sendEmptyMessage(38);
			}
		}
	};

	ArrayList<PosterItem> posterList;
	private void initPosterData() {
		// A non-null empty list hides the pager. Any other list is handed to the adapter together
		// with circleGroup and screenWidth.
		if (posterList != null && posterList.isEmpty()) {
			viewPager.setVisibility(View.GONE);
		} else {
			pageAdapter = new ViewPagerAdapterEx(this, circleGroup, viewPager,
					screenWidth, posterList, imgLoader);
			viewPager.setAdapter(pageAdapter);
		}
	}

	AsyncImageLoader imgLoader;
	SalesItem salesItem;
	Timer mTimer;
	long changeTime;
	private void initMiaoShaData() {

		if (salesItem == null) {
			Toast.makeText(instance, R.string.miaosha_init_fail,
					Toast.LENGTH_SHORT).show();
		} else {
			seckillNameTv.setText(salesItem.getName());
			seckillPriceTv.setText(salesItem.getSeckillPrice());
			marketPriceTv.setText(salesItem.getPrice());
			marketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Remaining time counts from whichever is later, the start or now, and is clamped at
			// zero. Example: start 1000, end 61000, now 2000 gives 61000 − 2000 = 59000 ms. If now
			// is 500, it gives 61000 − 1000 = 60000. If now is past the end, it gives 0.
			long time = Math.max(0, salesItem.getSeckillEndTime()- Math.max(salesItem.getSeckillStartTime(), System.currentTimeMillis()));
			String seckillTime=Utils.formateTime(time);
			seckillTimeTv.setText(seckillTime);
			changeTime=time;
			// Runs on the Timer's own thread: first after 10 ms, then every 1000 ms. Each tick
			// subtracts 1000 and posts 1118 only while changeTime is above zero. Example: 2500
			// gives ticks at 1500, 500 and −500, after which the task stays idle without being
			// cancelled.
			mTimer.schedule(new TimerTask() {
				public void run() {
					if(changeTime>0){
						changeTime=changeTime-1000;
						handler.sendEmptyMessage(1118);
					}
				}
			}, 10, 1000);
			// Only the first picture is shown, at a fixed 150×150 raw pixels with 10 dp margins,
			// pinned to the parent's left.
			if (salesItem.getPics() != null && !salesItem.getPics().isEmpty()) {
				PicsItem picItem = salesItem.getPics().get(0);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						150, 150);
				layoutParams.leftMargin = Utils.dip2px(this, 10);
				layoutParams.topMargin = Utils.dip2px(this, 10);
				layoutParams.rightMargin = Utils.dip2px(this, 10);
				layoutParams.bottomMargin = Utils.dip2px(this, 10);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				seckillImgView.setLayoutParams(layoutParams);
				String imageUrl = picItem.getUrl();
				// A returned bitmap is shown at once. On null the default photo is set, and
				// imageLoaded replaces it whenever it is called with the image.
				Bitmap bitmap = imgLoader.loadImageBitmap(this, imageUrl,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Bitmap imageBitmap,
									String imageUrl) {
								seckillImgView.setImageBitmap(imageBitmap);
							}
						});
				if (bitmap == null) {
					seckillImgView.setImageResource(R.drawable.photo_default);
				} else {
					seckillImgView.setImageBitmap(bitmap);
				}
			}
		}
	}
	ArrayList<SalesItem> sellList;
	private void initSellData() {
		// A null or empty list hides the grid instead of leaving an empty block.
		if (sellList != null && !sellList.isEmpty()) {
			hotGView.setAdapter(new HomeGridAdapter(this, hotGView,sellList, imgLoader,screenWidth));
		} else {
			hotGView.setVisibility(View.GONE);
		}
	}

	ArrayList<SalesItem> saleList;
	private void initSaleData() {
		if (saleList != null && !saleList.isEmpty()) {
			cuxiaoGView.setAdapter(new HomeGridAdapter(this, cuxiaoGView,
					saleList, imgLoader,screenWidth));
		} else {
			cuxiaoGView.setVisibility(View.GONE);
		}
	}

	ArrayList<SalesItem> newList;
	private void initNewData() {
		// Scrolls back to the top after the last grid is filled, repeating the scroll done in
		// initMainViews.
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		if (newList != null && !newList.isEmpty()) {
			newGView.setAdapter(new HomeGridAdapter(this, newGView, newList,
					imgLoader,screenWidth));
		} else {
			newGView.setVisibility(View.GONE);
		}
	}
	AllGoodsData goodsData;
	/**
	 * Shared by all three grids. It casts each item to SalesItem, so every grid adapter must
	 * return SalesItem from getItemAtPosition, and it passes the item id as extra "id".
	 */
	OnItemClickListener itemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SalesItem item = (SalesItem) parent.getItemAtPosition(position);
			Intent intent = new Intent(instance, ProductDetailAct.class);
			intent.putExtra("id", item.getId());
			startActivity(intent);
		}
	};

	public void searchBtn$Click(View view) {
		// The check is on the raw text, so whitespace-only input passes and is sent as the "query"
		// extra.
		if (TextUtils.isEmpty(searchEdit.getText())) {
			Toast.makeText(this, "关键词不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, SearchAct.class);
			intent.putExtra("query", searchEdit.getText().toString());
			startActivity(intent);
		}
	}

	// 显示更多
	public void saleMoreBtn$Click(View view) {
		Intent intent = new Intent(instance, MainActivity.class);
		// CLEAR_TOP removes activities above an existing MainActivity in the task, and the "sale"
		// extra tells it which content to show.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("sale", true);
		startActivity(intent);
	}

	public void miaosha$Click(View view) {
		Intent intent = new Intent(this, SeckillAct.class);
		startActivity(intent);
	}

	class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Marks only the indicator whose index equals the page index; every child of
			// circleGroup is cast to ImageView.
			for (int i = 0; i < circleGroup.getChildCount(); i++) {
				ImageView circle = (ImageView) circleGroup.getChildAt(i);
				if (i == position) {
					circle.setSelected(true);
				} else {
					circle.setSelected(false);
				}
			}
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown thread so it no longer posts 1118 to this activity's handler after
		// destruction.
		mTimer.cancel();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
