// Stand-in for the Tencent open SDK (sign-in and share service): called members only.
package com.tencent.open;

import android.util.Log;

public class NetworkUnavailableException extends Exception {
    public NetworkUnavailableException(String message) {
        super(message);
        Log.i("NetworkUnavailableException", String.valueOf(message));
    }
}
