/*
 * Pairs the server's total count with one parsed page, which may hold fewer items than the total.
 */
package com.android.yi.jgsc.bean;

import java.util.ArrayList;

/**
 * 搜索结果：总数和当前页
 */
public class GoodsData {
	private int total;
	private ArrayList<SalesItem> list;

	public GoodsData(int total, ArrayList<SalesItem> list) {
		this.total = total;
		this.list = list;
	}

	public int getTotal() {
		return total;
	}

	public ArrayList<SalesItem> getList() {
		return list;
	}
}
