/*
 * Lists seckill goods and rebinds the rows once a second so GoodsAdapter recomputes each item's
 * time left. The timer thread only posts message 3, and the handler then runs onTick on the main
 * thread.
 */
package com.android.yi.jgsc.ui.seckill;

import android.os.Bundle;
import android.view.View;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.AllGoodsData;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.ui.sales.SalesListAct;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 限时秒杀：秒杀价和每秒刷新的剩余时间
 */
public class SeckillAct extends SalesListAct {
	Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.header_title_back).setVisibility(View.VISIBLE);
		timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(3);
			}
		}, 1000, 1000);
	}

	@Override
	protected int getTitleId() {
		return R.string.miaosha;
	}

	@Override
	protected ArrayList<SalesItem> pickList(AllGoodsData data) {
		return data.getSeckillList();
	}

	@Override
	protected void onTick() {
		// Ticks that arrive before the data find no adapter and do nothing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks once the screen is gone.
		timer.cancel();
		super.onDestroy();
	}
}
