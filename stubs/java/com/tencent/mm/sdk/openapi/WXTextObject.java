// Stand-in for the WeChat SDK (message share service): called members only.
package com.tencent.mm.sdk.openapi;

import android.util.Log;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject() {
    }

    public WXTextObject(String text) {
        Log.i("WXTextObject", "new " + text);
        this.text = text;
    }
}
