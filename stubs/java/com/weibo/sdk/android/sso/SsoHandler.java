// Stand-in for the Weibo SDK (sign-in and status service): called members only.
package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import java.util.UUID;

public class SsoHandler {
    private static final String TAG = "SsoHandler";
    private final Weibo weibo;

    public SsoHandler(Activity act, Weibo weibo) {
        Log.i(TAG, "new " + act);
        this.weibo = weibo;
    }

    /**
     * Unlike the Weibo SDK, opens no sign-in screen: it makes a random token and uid and posts
     * success.
     */
    public void authorize(WeiboAuthListener listener) {
        Log.i(TAG, "authorize");
        String token = UUID.randomUUID().toString().replace("-", "");
        String uid = String.valueOf(1000000000L + (System.currentTimeMillis() % 1000000000L));
        Oauth2AccessToken t = new Oauth2AccessToken(token, "157679999");
        t.setUid(uid);
        weibo.accessToken = t;
        Bundle b = new Bundle();
        b.putString("access_token", token);
        b.putString("expires_in", "157679999");
        b.putString("uid", uid);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(b));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "authorizeCallBack " + requestCode + " " + resultCode);
    }
}
