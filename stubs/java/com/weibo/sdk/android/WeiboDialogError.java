// Stand-in for the Weibo SDK (sign-in and status service): called members only.
package com.weibo.sdk.android;

import android.util.Log;

public class WeiboDialogError extends Exception {
    public WeiboDialogError(String message) {
        super(message);
        Log.i("WeiboDialogError", String.valueOf(message));
    }
}
