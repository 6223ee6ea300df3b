/*
 * A plain ScrollView subclass with no behavior of its own.
 */
package com.android.yi.jgsc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页外层滚动视图
 */
public class ScrollViewEx extends ScrollView {
	public ScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
