// Stand-in for the Weibo SDK (sign-in and status service): called members only.
package com.weibo.sdk.android;

import android.util.Log;

public class WeiboException extends Exception {
    public WeiboException(String message) {
        super(message);
        Log.i("WeiboException", String.valueOf(message));
    }
}
