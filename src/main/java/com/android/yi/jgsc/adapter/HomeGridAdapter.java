/*
 * Reuses GoodsAdapter's row binding for a three-column grid with its own layout, sizing each
 * picture's height from a third of the screen width minus a margin.
 */
package com.android.yi.jgsc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.ui.view.GridViewEx;
import com.android.yi.jgsc.util.AsyncImageLoader;
import com.android.yi.jgsc.util.Utils;

import java.util.ArrayList;

/**
 * 首页三列商品格子
 */
public class HomeGridAdapter extends GoodsAdapter {
	GridViewEx gridView;
	int imageSize;

	public HomeGridAdapter(Context context, GridViewEx gridView, ArrayList<SalesItem> list, AsyncImageLoader loader,
			int screenWidth) {
		super(context, list, loader);
		this.gridView = gridView;
		layoutId = R.layout.home_grid_item;
		// With screenWidth 1080 and dip2px returning 24, this gives 1080 / 3 - 24 = 336 pixels.
		imageSize = screenWidth / 3 - Utils.dip2px(context, 8);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Reapplied on every bind, recycled rows included.
		view.findViewById(R.id.goods_img).getLayoutParams().height = imageSize;
		return view;
	}
}
