/*
 * Carries signed payment data and its signature; both are empty strings when JsonUtils could not
 * parse the response.
 */
package com.android.yi.jgsc.bean;

/**
 * 商城签好的支付数据
 */
public class PayOrderItem {
	private String signData, sign;

	public PayOrderItem(String signData, String sign) {
		this.signData = signData;
		this.sign = sign;
	}

	public String getSignData() {
		return signData;
	}

	public String getSign() {
		return sign;
	}
}
