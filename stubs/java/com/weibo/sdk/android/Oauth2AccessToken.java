// Stand-in for the Weibo SDK (sign-in and status service): called members only.
package com.weibo.sdk.android;

import android.util.Log;

public class Oauth2AccessToken {
    private static final String TAG = "Oauth2AccessToken";
    private final String token;

    public Oauth2AccessToken(String token, String expiresIn) {
        Log.i(TAG, "new " + token + " " + expiresIn);
        this.token = token;
    }

    public void setUid(String uid) {
        Log.i(TAG, "setUid " + uid);
    }

    public String getToken() {
        return token;
    }

    /**
     * Ignores expiry; the Weibo SDK also checks it.
     */
    public boolean isSessionValid() {
        return token != null && !token.isEmpty();
    }
}
