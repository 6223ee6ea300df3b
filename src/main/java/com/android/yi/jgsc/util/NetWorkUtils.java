/*
 * Fetches a URL by HTTP GET on a new thread and passes the UTF-8 decoded body, or a failure, to
 * the callback along with the caller's request id. The callback runs on that background thread,
 * not on the main thread, so any UI work must be posted back by the receiver.
 */
package com.android.yi.jgsc.util;

import android.content.Context;

import com.android.yi.jgsc.listenerEx.OnDataCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * 在后台线程请求网络，结果交给 OnDataCallBack
 */
public class NetWorkUtils {
	Context context;
	OnDataCallBack callBack;

	public NetWorkUtils(Context context, OnDataCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	/**
	 * Any exception from connecting, reading or decoding is logged and reported as
	 * onCallbackFailed with the same id. An exception thrown inside onCallbackSuccessed also lands
	 * in that catch.
	 */
	public void requestDoGet(final String url, final int id) {
		new Thread() {
			@Override
			public void run() {
				try {
					callBack.onCallbackSuccessed(id, new String(read(url), "UTF-8"));
				} catch (Exception e) {
					MLog.i("请求失败: " + url + " " + e);
					callBack.onCallbackFailed(id);
				}
			}
		}.start();
	}

	/** GET 请求，URL 中的中文等字符按百分号编码发送 */
	static byte[] read(String url) throws Exception {
		// URI.create fails on malformed input, which becomes a failed callback. Connect and read
		// timeouts are both 15 seconds.
		HttpURLConnection conn = (HttpURLConnection) new URL(URI.create(url).toASCIIString()).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
