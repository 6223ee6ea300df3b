/*
 * Holds one HTTPS server address as a compile-time string constant, inlined wherever it is used.
 */
package com.pay;

public class Constant {
    public static final String server_url = "https://msp.alipay.com/x.htm";

}
