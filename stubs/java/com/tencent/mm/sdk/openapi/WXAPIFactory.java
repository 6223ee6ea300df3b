// Stand-in for the WeChat SDK (message share service): called members only.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;
import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
    private static final String TAG = "WXAPIFactory";

    public static IWXAPI createWXAPI(Context ctx, String appId, boolean checkSignature) {
        Log.i(TAG, "createWXAPI " + appId + " " + checkSignature);
        return new StandIn();
    }

    /**
     * Unlike the WeChat SDK, which checks for the WeChat app and hands requests to it, this stub
     * always reports the app installed and only keeps requests in sent.
     */
    public static class StandIn implements IWXAPI {
        public final List<BaseReq> sent = new ArrayList<>();

        @Override
        public boolean registerApp(String appId) {
            Log.i(TAG, "registerApp " + appId);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return 0x21020001;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Log.i(TAG, "sendReq " + req);
            sent.add(req);
            if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                if (r.message != null && r.message.mediaObject instanceof WXTextObject) {
                    Log.i(TAG, "sendReq text " + ((WXTextObject) r.message.mediaObject).text);
                }
            }
            return true;
        }
    }
}
