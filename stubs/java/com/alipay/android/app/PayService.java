// Stand-in for the Alipay SDK (payment service): called members only.
package com.alipay.android.app;

import android.util.Log;

public final class PayService {
    public static final String PACKAGE = "com.alipay.android.app";
    private static String status = "6001";

    // For tests only: makes later pay() calls answer paid.
    public static void answerPaidForTest() {
        status = "9000";
    }

    public static void reset() {
        status = "6001";
    }

    public static String pay(String orderInfo) {
        Log.i("PayService", "pay " + orderInfo);
        String s = orderInfo == null || orderInfo.isEmpty() ? "4000" : status;
        String memo = "9000".equals(s) ? "" : "4000".equals(s) ? "订单支付失败" : "用户中途取消";
        return "resultStatus={" + s + "};memo={" + memo + "};result={" + (orderInfo == null ? "" : orderInfo) + "}";
    }
}
