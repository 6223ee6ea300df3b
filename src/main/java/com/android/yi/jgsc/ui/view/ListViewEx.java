/*
 * Adds a loading footer that is hidden at first and cannot be selected, and calls its
 * OnLoadListener whenever the last row, footer included, is on screen.
 */
package com.android.yi.jgsc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.yi.jgsc.R;

/**
 * 带“加载中”尾页的 ListView，滚动到最后一行时通知加载下一页
 */
public class ListViewEx extends ListView implements AbsListView.OnScrollListener {
	private TextView footView;
	private OnLoadListener loadListener;

	public interface OnLoadListener {
		void onLoad();
	}

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		footView = new TextView(context);
		footView.setText(R.string.loading);
		footView.setGravity(Gravity.CENTER);
		footView.setPadding(0, 20, 0, 20);
		footView.setVisibility(View.GONE);
		// Added in the constructor, before any adapter is set.
		addFooterView(footView, null, false);
		setOnScrollListener(this);
	}

	public View getFootView() {
		return footView;
	}

	public void setonLoadListener(OnLoadListener listener) {
		loadListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first 5, visible 5 and total 10 give 10 >= 10, so it fires. It fires on
		// every scroll callback while the end stays visible, so onLoad may run many times.
		if (loadListener != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadListener.onLoad();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
