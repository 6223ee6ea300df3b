/*
 * Base for single-list screens. initList sets up the title bar, list, network helper and
 * preferences. request fetches a URL, and the reply is routed through a Handler so subclasses get
 * it in onData. initList must run before request, because request uses netWorkUtil.
 */
package com.android.yi.jgsc.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.listenerEx.OnDataCallBack;
import com.android.yi.jgsc.util.NetWorkUtils;
import com.android.yi.jgsc.util.Utils;

/**
 * 带标题栏的列表页：请求一个接口，在主线程交给 onData
 */
public abstract class ListBaseAct extends Activity implements OnDataCallBack, AdapterView.OnItemClickListener {
	protected ListView listView;
	protected NetWorkUtils netWorkUtil;
	protected SharedPreferences preference;

	/**
	 * Created with the Activity on the main thread, so messages run there. Message 1 carries a
	 * result to onData, 2 shows a timeout, and any other value calls onTick.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				onData((String) msg.obj);
			} else if (msg.what == 2) {
				Toast.makeText(ListBaseAct.this, R.string.time_out, Toast.LENGTH_SHORT).show();
			} else {
				onTick();
			}
		}
	};

	protected void initList(int layoutId, int titleId) {
		setContentView(layoutId);
		findViewById(R.id.classify_layout).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.classify_title_tv)).setText(titleId);
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		netWorkUtil = new NetWorkUtils(this, this);
		preference = getSharedPreferences("preference", MODE_PRIVATE);
	}

	protected void request(String url) {
		// Without a network only a toast is shown, and onData is never called.
		if (!Utils.isNetWrokAvaible(this)) {
			Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
		} else {
			// Request id 1 is passed along, but the callbacks here ignore it.
			netWorkUtil.requestDoGet(url, 1);
		}
	}

	protected abstract void onData(String result);

	/** 计时消息 */
	protected void onTick() {
	}

	@Override
	public void onCallbackSuccessed(int callBackId, String result) {
		handler.obtainMessage(1, result).sendToTarget();
	}

	@Override
	public void onCallbackFailed(int callBackId) {
		handler.sendEmptyMessage(2);
	}

	public void backClick(View view) {
		finish();
	}
}
