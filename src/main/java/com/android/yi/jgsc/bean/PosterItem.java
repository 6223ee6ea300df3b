/*
 * Same fields as PicsItem; width and height set the pager height.
 */
package com.android.yi.jgsc.bean;

/**
 * 首页推广图
 */
public class PosterItem extends PicsItem {
	public PosterItem(String url, int width, int height) {
		super(url, width, height);
	}
}
