/*
 * Searches goods using a query from the "query" extra or the search box, and shows the results in
 * a ListViewEx whose load listener asks for more pages. A first-page request uses callback id 48,
 * which maps to handler message 49 on success or 50 on failure, and replaces the adapter. A
 * next-page request uses id 51, which maps to 53 or 52, and appends to the adapter. page counts
 * the pages shown and rises only after a next page parses; requestMore blocks overlapping
 * next-page loads. Tapping an item opens product detail by id.
 */
package com.android.yi.jgsc.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.adapter.GoodsAdapter;
import com.android.yi.jgsc.bean.GoodsData;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.listenerEx.OnDataCallBack;
import com.android.yi.jgsc.ui.product.ProductDetailAct;
import com.android.yi.jgsc.ui.view.ListViewEx;
import com.android.yi.jgsc.util.JsonUtils;
import com.android.yi.jgsc.util.NetWorkUtils;
import com.android.yi.jgsc.util.Utils;

import java.util.ArrayList;

/**
 * 搜索
 */
public class SearchAct extends Activity implements OnDataCallBack {
	/** 上下文实例 */
	SearchAct instance;
	/**屏幕宽度*/
	int screenWidth;
	/**搜索商品的数量*/
	TextView searchCountTv;
	/**网络请求任务*/
	NetWorkUtils netWorkUtil;
	/**页数*/
	int page = 1;
	/**每页显示*/
	int count = 20;
	/**是否正在请求数据中*/
	boolean requestMore;
	/**进度条*/
	ProgressDialog dialog;
	/**返回按钮*/
	RelativeLayout backLayout;
	EditText searchEdit;
	ListViewEx listView;
	/**查询得到的商品列表*/
	GoodsData goodsData;
	/**加尾页*/
	View footView;
	GoodsAdapter adapter;
	String q;
	/**获取屏幕宽度*/
	public void getPhoneSize() {
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPhoneSize();
		setContentView(R.layout.activity_search);
		instance = SearchAct.this;
		initMainViews();
		// With no network the list stays empty and nothing is requested, but the query from the
		// intent is still shown in the box.
		if (!Utils.isNetWrokAvaible(this)) {
			Toast.makeText(this, R.string.no_net,Toast.LENGTH_SHORT).show();
		} else {
			initMainData();
		}
	}
	/**
	 * 初始化控件
	 */
	private void initMainViews() {
		backLayout = (RelativeLayout)findViewById(R.id.header_title_back);
		searchEdit = (EditText)findViewById(R.id.searchEdit);
		searchCountTv= (TextView) findViewById(R.id.searchCount);
		listView = (ListViewEx) findViewById(R.id.searchListView);
		footView = listView.getFootView();
		footView.setVisibility(View.GONE);
		backLayout.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(itemListener);
		listView.setonLoadListener(loadListener);
		netWorkUtil = new NetWorkUtils(this, this);
		q = getIntent().getStringExtra("query");
		searchEdit.setText(q);
	}
	/**
	 * 返回
	 * @param view
	 */
	public void backClick(View view){
		finish();
	}
	/**
	 * 搜索
	 * @param view
	 */
	public void searchBtn$Click(View view){
		Utils.hideInputMethod(this);
		// Only an empty box is rejected; whitespace is sent exactly as typed.
		if (TextUtils.isEmpty(searchEdit.getText())) {
			Toast.makeText(this, "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
		}else {
			q = searchEdit.getText().toString();
			// Resetting page to 1 makes initMainData show the progress dialog. The response then
			// takes the message 49 path, which replaces the earlier results.
			page = 1;
			initMainData();
		}
	}
	/**
	 * 加载商品数据
	 */
	private void initMainData() {
		// The dialog appears only for a first-page request. Next pages show the list footer
		// instead, and handler cases 49 and 50 cancel this dialog.
		if (page == 1) {
			dialog = ProgressDialog.show(SearchAct.this, "",
					"  搜索商品中...  ", true, true);
		}
		// The query is URL-encoded. With page 1 and count 20 the request asks for the first 20
		// matches.
		String url = "http://api.store.example/app.php?action=goodsList&&app_id=YOUR_APP_ID&query="+Uri.encode(q)+"&page="+page+"&count="+count;
		netWorkUtil.requestDoGet(url, 48);
	}
	
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int cmd = msg.what;
            switch (cmd) {
                case 49:
                	dialog.cancel();
                	String result = (String) msg.obj;
    				if (JsonUtils.checkError(result)) {
    					Toast.makeText(instance, R.string.data_fail, Toast.LENGTH_SHORT).show();
    				} else {
    					goodsData = JsonUtils.parseGoodsData(result);
    					if (goodsData == null) {
    						Toast.makeText(instance, R.string.data_fail, Toast.LENGTH_SHORT).show();
    					} else {
    						// The total parsed here fills the count label and is also the upper
    						// limit that onLoad checks before asking for more.
    						String goodsCounts = instance.getString(R.string.search_count,goodsData.getTotal());
    						searchCountTv.setText(goodsCounts);
    						// A new adapter replaces the old one, so a new search drops all pages
    						// loaded before it.
    						adapter = new GoodsAdapter(listView,goodsData.getList(), instance);
    						listView.setAdapter(adapter);
    					}
    				}
                    break;
                case 50://主页面数据获取失败
                    dialog.cancel();
                    Toast.makeText(instance, R.string.time_out, Toast.LENGTH_SHORT).show();
                    break;
                case 53://加载分页数据成功
                	// requestMore is cleared whether parsing succeeds or not, so a later scroll
                	// can try again.
                	requestMore = false;
                	result = (String) msg.obj;
    				if (JsonUtils.checkError(result)) {
    					footView.setVisibility(View.GONE);
    					Toast.makeText(instance, R.string.data_fail, Toast.LENGTH_SHORT).show();
    				} else {
    					GoodsData tempData = JsonUtils.parseGoodsData(result);
    					if (tempData == null) {
    						Toast.makeText(instance, R.string.data_fail, Toast.LENGTH_SHORT).show();
    					} else {
    						// page rises only on success. After page 1 is shown, onLoad asks for
    						// page 2, and page becomes 2 only once that response parses. A failure
    						// keeps page at 1, so the retry asks for page 2 again.
    						page++;
    						ArrayList<SalesItem> goodsList = tempData.getList();
    						adapter.NotifyDataChanged(goodsList);
    					}
    				}
                    break;
                case 52:
                	requestMore = false;
                	footView.setVisibility(View.GONE);
                	Toast.makeText(instance, R.string.time_out, Toast.LENGTH_SHORT).show();
                    break;
			}
		}
	};
	/**
	 * 加载商品分页的监听器
	 */
	private ListViewEx.OnLoadListener loadListener = new ListViewEx.OnLoadListener() {
		
		@Override
		public void onLoad() {
			// Nothing loads without an adapter or items, when fewer than count items are shown, or
			// when the shown count has reached the total. With 20 per page and a total of 45, 40
			// shown items lead to a request for page 3; at 45 it stops.
			if (adapter == null || adapter.getCount() == 0 || adapter.getCount() < count ||adapter.getCount() >= goodsData.getTotal()) {return;}
			// Stops repeat triggers from sending a second request while one is still in flight.
			if(requestMore){ return;}
			requestMore = true;
			// The footer acts as a loading indicator. Only the failure paths hide it again.
			if(footView!=null&&footView.getVisibility() == View.GONE){
				footView.setVisibility(View.VISIBLE);
			}
			int tempPage = page + 1;
			String url = "http://api.store.example/app.php?action=goodsList&&app_id=YOUR_APP_ID&query="+Uri.encode(q)+"&page="+tempPage+"&count="+count;
			netWorkUtil.requestDoGet(url, 51);
		}
	};
	/**
	 * 商品列表监听器
	 */
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			if (Utils.isNetWrokAvaible(instance)) {
				// Taps are ignored when there are no results or when the position is at or past
				// the end of goodsData's list.
				if (goodsData == null || goodsData.getList().isEmpty() || position >= goodsData.getList().size()) {
					return;
				} else {
					SalesItem s = goodsData.getList().get(position);
					if (s != null) {
						Intent intent = new Intent(instance, ProductDetailAct.class);
						intent.putExtra("id", s.getId());
						// Request code 0 lets onActivityResult react to what the detail screen
						// returns.
						startActivityForResult(intent, 0);
					} else {
						return;
					}
				}
			} else {
				Toast.makeText(instance, R.string.no_net, Toast.LENGTH_SHORT).show();
				return;
			}
		}

	};
	
	

	@Override
	public void onCallbackSuccessed(int callBackId, String result) {
		if(callBackId == 48){
			// The raw response string travels as the message object to the handler on the UI
			// thread.
			Message msg = handler.obtainMessage(49,result);
			handler.sendMessage(msg);
		}else if(callBackId == 51){
			Message msg = handler.obtainMessage(53,result);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCallbackFailed(int callBackId) {
		if(callBackId == 48){
			handler.sendEmptyMessage(50);
		}else if (callBackId == 51) {
			handler.sendEmptyMessage(52);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 5 from the product detail screen, started with request code 0, closes
		// this search screen as well.
		if(requestCode == 0 && resultCode == 5){
			finish();
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
}
