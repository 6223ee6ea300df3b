/*
 * Builds one stretched ImageView and one indicator dot per poster up front, with the first dot
 * selected. The same views are then served as pages. The pager adds and removes them from the
 * container, but they live as long as the adapter. The pager height follows the first poster's
 * aspect ratio.
 */
package com.android.yi.jgsc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.PosterItem;
import com.android.yi.jgsc.util.AsyncImageLoader;

import java.util.ArrayList;

/**
 * 首页推广图，每张图在 circleGroup 中有一个圆点
 */
public class ViewPagerAdapterEx extends PagerAdapter {
	ArrayList<ImageView> views = new ArrayList<ImageView>();

	public ViewPagerAdapterEx(Context context, LinearLayout circleGroup, ViewPager viewPager, int screenWidth,
			ArrayList<PosterItem> posters, AsyncImageLoader loader) {
		// Clears dots left by an earlier adapter so the dot count matches the posters.
		circleGroup.removeAllViews();
		for (int i = 0; i < posters.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			loader.showImage(context, imageView, posters.get(i).getUrl());
			views.add(imageView);
			ImageView circle = new ImageView(context);
			circle.setImageResource(R.drawable.circle_selector);
			circle.setPadding(4, 0, 4, 0);
			circle.setSelected(i == 0);
			circleGroup.addView(circle);
		}
		// At least one poster is required here.
		PosterItem first = posters.get(0);
		if (first.getWidth() > 0) {
			// Multiplying before dividing keeps integer precision: width 1080 and a 640x320 poster
			// give 1080*320/640 = 540. A zero width skips this to avoid dividing by zero.
			viewPager.getLayoutParams().height = screenWidth * first.getHeight() / first.getWidth();
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
