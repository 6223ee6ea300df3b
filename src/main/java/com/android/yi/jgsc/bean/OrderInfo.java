/*
 * Holds one order as parsed by JsonUtils, with the total price kept as the server's string and the
 * goods parsed along with it. orderBill comes from an optional field and is empty when absent; the
 * other strings come from required fields.
 */
package com.android.yi.jgsc.bean;

import java.util.ArrayList;

/**
 * 订单
 */
public class OrderInfo {
	private String orderNumber, orderPrice, orderConsignee, orderPhone, orderAddress, orderBill;
	private ArrayList<SalesItem> goodsList;

	public OrderInfo(String orderNumber, String orderPrice, String orderConsignee, String orderPhone,
			String orderAddress, String orderBill, ArrayList<SalesItem> goodsList) {
		this.orderNumber = orderNumber;
		this.orderPrice = orderPrice;
		this.orderConsignee = orderConsignee;
		this.orderPhone = orderPhone;
		this.orderAddress = orderAddress;
		this.orderBill = orderBill;
		this.goodsList = goodsList;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public String getOrderConsignee() {
		return orderConsignee;
	}

	public String getOrderPhone() {
		return orderPhone;
	}

	public String getOrderAddress() {
		return orderAddress;
	}

	public String getOrderBill() {
		return orderBill;
	}

	public ArrayList<SalesItem> getGoodsList() {
		return goodsList;
	}
}
