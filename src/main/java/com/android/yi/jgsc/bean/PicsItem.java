/*
 * One picture address with its size; width and height are 0 when unknown, as for pictures rebuilt
 * from the cart table or missing in JSON.
 */
package com.android.yi.jgsc.bean;

public class PicsItem {
	private String url;
	private int width, height;

	public PicsItem(String url, int width, int height) {
		this.url = url;
		this.width = width;
		this.height = height;
	}

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
