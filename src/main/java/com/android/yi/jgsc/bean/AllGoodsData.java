/*
 * Holds the four home-page goods lists parsed from one response.
 */
package com.android.yi.jgsc.bean;

import java.util.ArrayList;

/**
 * 首页商品：新品、热销、促销和秒杀
 */
public class AllGoodsData {
	private ArrayList<SalesItem> newList, sellList, saleList, seckillList;

	public AllGoodsData(ArrayList<SalesItem> newList, ArrayList<SalesItem> sellList, ArrayList<SalesItem> saleList,
			ArrayList<SalesItem> seckillList) {
		this.newList = newList;
		this.sellList = sellList;
		this.saleList = saleList;
		this.seckillList = seckillList;
	}

	public ArrayList<SalesItem> getNewList() {
		return newList;
	}

	public ArrayList<SalesItem> getSellList() {
		return sellList;
	}

	public ArrayList<SalesItem> getSaleList() {
		return saleList;
	}

	public ArrayList<SalesItem> getSeckillList() {
		return seckillList;
	}

	/** 首页展示的秒杀商品 */
	public SalesItem getSalesItem() {
		// An empty seckill list yields null, so callers must check. The list itself is never null
		// when built by JsonUtils.parseHomeGoods.
		return seckillList.isEmpty() ? null : seckillList.get(0);
	}
}
