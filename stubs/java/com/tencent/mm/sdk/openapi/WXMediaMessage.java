// Stand-in for the WeChat SDK (message share service): called members only.
package com.tencent.mm.sdk.openapi;

import android.util.Log;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public String description;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject obj) {
        Log.i("WXMediaMessage", "new " + obj);
        this.mediaObject = obj;
    }

    public interface IMediaObject {
    }
}
