// Stand-in for the Tencent open SDK (sign-in and share service): called members only.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError e);

    void onCancel();
}
