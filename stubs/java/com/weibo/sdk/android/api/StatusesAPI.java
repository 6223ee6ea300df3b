// Stand-in for the Weibo SDK (sign-in and status service): called members only.
package com.weibo.sdk.android.api;

import android.util.Log;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import java.io.File;
import java.io.FileNotFoundException;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusesAPI {
    private static final String TAG = "StatusesAPI";
    private final Oauth2AccessToken token;

    public StatusesAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    public void update(String content, String lat, String lon, RequestListener listener) {
        Log.i(TAG, "update " + content + " " + lat + " " + lon);
        post(content, null, listener);
    }

    public void upload(String content, String file, String lat, String lon, RequestListener listener) {
        Log.i(TAG, "upload " + content + " " + file + " " + lat + " " + lon);
        post(content, file == null ? "" : file, listener);
    }

    /**
     * Checks locally on a new thread and sends nothing, where the Weibo SDK posts the status to
     * the server.
     */
    private void post(String content, String file, RequestListener listener) {
        new Thread(() -> {
            if (token == null || !token.isSessionValid()) {
                listener.onError(new WeiboException("invalid token"));
            } else if (content == null || content.isEmpty()) {
                listener.onError(new WeiboException("empty content"));
            } else if (file != null && !new File(file).exists()) {
                listener.onIOException(new FileNotFoundException(file));
            } else {
                try {
                    listener.onComplete(new JSONObject()
                            .put("id", String.valueOf(System.currentTimeMillis()))
                            .put("text", content).toString());
                } catch (JSONException e) {
                    listener.onError(new WeiboException(e.getMessage()));
                }
            }
        }).start();
    }
}
