/*
 * Wraps plain text in a WeChat SDK media message and sends it through the given API to the scene
 * the caller picks.
 */
package com.android.yi.jgsc.util;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * 分享文字到微信
 */
public class WeiXinTools {
	public static void startWxPage(String text, int scene, IWXAPI api) {
		WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time makes the transaction tag unique per millisecond.
		req.transaction = "text" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}
}
