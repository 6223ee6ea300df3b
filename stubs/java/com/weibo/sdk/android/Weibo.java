// Stand-in for the Weibo SDK (sign-in and status service): called members only.
package com.weibo.sdk.android;

import android.util.Log;

public class Weibo {
    private static Weibo instance;
    public Oauth2AccessToken accessToken;

    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        Log.i("Weibo", "getInstance " + appKey + " " + redirectUrl);
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }
}
