// Stand-in for the Tencent open SDK (sign-in and share service): called members only.
package com.tencent.tauth;

import android.util.Log;

public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        Log.i("UiError", errorCode + " " + errorMessage + " " + errorDetail);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
