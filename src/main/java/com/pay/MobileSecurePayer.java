/*
 * Runs the blocking PayService.pay call on a new thread and posts its result string to the
 * handler's thread as message what.
 */
package com.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.android.app.PayService;

/**
 * 把订单信息交给支付服务，结果字符串以 what 发给 callback
 */
public class MobileSecurePayer {

	public boolean pay(final String strOrderInfo, final Handler callback, final int what, Activity activity) {
		new Thread() {
			@Override
			public void run() {
				callback.obtainMessage(what, PayService.pay(strOrderInfo)).sendToTarget();
			}
		}.start();
		// Always returns true at once; the outcome arrives only through the handler message.
		return true;
	}
}
