// Stand-in for the WeChat SDK (message share service): called members only.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
