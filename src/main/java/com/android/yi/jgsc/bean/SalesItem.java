/*
 * Goods record shared by lists, cart and orders, with prices kept as received strings.
 */
package com.android.yi.jgsc.bean;

import java.util.ArrayList;

/**
 * 商品
 */
public class SalesItem {
	/**
	 * seckillPrice stays null unless setSeckill is called, and GoodsAdapter uses that null to tell
	 * ordinary goods from seckill goods.
	 */
	private String id, name, introduce, price, seckillPrice;
	/**
	 * Compared against System.currentTimeMillis, so these are epoch milliseconds.
	 */
	private long seckillStartTime, seckillEndTime;
	private ArrayList<PicsItem> pics;
	/**
	 * Quantity read from JSON or from the cart table; defaults to 0.
	 */
	private int count;

	public SalesItem(String id, String name, String introduce, String price, ArrayList<PicsItem> pics) {
		this.id = id;
		this.name = name;
		this.introduce = introduce;
		this.price = price;
		this.pics = pics;
	}

	public void setSeckill(String seckillPrice, long startTime, long endTime) {
		this.seckillPrice = seckillPrice;
		this.seckillStartTime = startTime;
		this.seckillEndTime = endTime;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getPrice() {
		return price;
	}

	public String getSeckillPrice() {
		return seckillPrice;
	}

	public long getSeckillStartTime() {
		return seckillStartTime;
	}

	public long getSeckillEndTime() {
		return seckillEndTime;
	}

	public ArrayList<PicsItem> getPics() {
		return pics;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
