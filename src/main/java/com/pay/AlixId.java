/*
 * Integer request identifiers offset from a zero base, separating a pay request from an install
 * check.
 */
package com.pay;

public final class AlixId {
    public static final int BASE_ID = 0;
    /**
     * 金钱、支付
     */
    public static final int RQF_PAY = BASE_ID + 1;
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
