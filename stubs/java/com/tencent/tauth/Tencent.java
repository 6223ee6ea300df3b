// Stand-in for the Tencent open SDK (sign-in and share service): called members only.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final String TAG = "Tencent";
    private String token;
    private String openId;

    public static Tencent createInstance(String appId, Context ctx) {
        Log.i(TAG, "createInstance " + appId);
        return new Tencent();
    }

    public void setAccessToken(String token, String expiresIn) {
        Log.i(TAG, "setAccessToken " + token + " " + expiresIn);
        this.token = token;
    }

    public void setOpenId(String openId) {
        Log.i(TAG, "setOpenId " + openId);
        this.openId = openId;
    }

    /**
     * Unlike the Tencent SDK, shows no sign-in screen: it makes a random token and open id and
     * posts success.
     */
    public int login(Activity act, String scope, IUiListener listener) {
        Log.i(TAG, "login " + scope);
        token = UUID.randomUUID().toString().replace("-", "");
        openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        try {
            JSONObject r = new JSONObject().put("access_token", token)
                    .put("expires_in", "7776000").put("openid", openId);
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(r));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return 0;
    }

    public void reAuth(Activity act, String scope, IUiListener listener) {
        Log.i(TAG, "reAuth " + scope);
        login(act, scope, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    /**
     * Answers on the calling thread from local checks, where the Tencent SDK sends the request
     * over the network.
     */
    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
        Log.i(TAG, "requestAsync " + httpMethod + " " + graphPath + " " + params);
        String json;
        if (token == null || token.isEmpty()) {
            json = "{\"ret\":100030,\"msg\":\"need auth\"}";
        } else if (params != null && (notEmpty(params.getString("content")) || notEmpty(params.getString("title")))) {
            json = "{\"ret\":0}";
        } else {
            json = "{\"ret\":100001,\"msg\":\"no content\"}";
        }
        try {
            listener.onComplete(new JSONObject(json), state);
        } catch (JSONException e) {
            listener.onJSONException(e, state);
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
