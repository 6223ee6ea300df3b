// Stand-in for the Tencent open SDK (sign-in and share service): called members only.
package com.tencent.open;

import android.util.Log;

public class HttpStatusException extends Exception {
    public HttpStatusException(String message) {
        super(message);
        Log.i("HttpStatusException", String.valueOf(message));
    }
}
