/*
 * Shares text, optionally with an image, to Sina Weibo through the Weibo SDK and to Tencent Weibo
 * and QZone through the Tencent SDK. Each outcome is reported to the Handler passed in at
 * construction as an empty message. An image is looked up in the activity's cache directory under
 * a file name derived from its URL, the same naming Utils.createBitmap uses. The Tencent methods
 * build their request on a new background thread and send it asynchronously. BaseApiListener turns
 * the responses into handler messages and, when asked to, starts re-authorization on the UI
 * thread.
 */
package com.android.yi.jgsc.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.yi.jgsc.R;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiboTools {
	Activity mContext;
	Handler mHandler;

	public WeiboTools(Activity act, Handler handler) {
		this.mContext = act;
		this.mHandler = handler;
	}

	public void share(String content, String pic_url, String access_token,
			String expires_in) {
		// The token and expiry strings are wrapped as given; no validity check happens here.
		Oauth2AccessToken accessToken = new Oauth2AccessToken(access_token,
				expires_in);
		StatusesAPI statuses = new StatusesAPI(accessToken);
		String subUrl;
		// Only an already cached copy of the picture is uploaded; when none exists the post goes
		// out as text only, and the picture is not downloaded.
		if (!TextUtils.isEmpty(pic_url) && pic_url.length() != 0) {
			subUrl = pic_url.substring(7);
			subUrl = subUrl.replace("/", "-");
			File file = new File(mContext.getCacheDir(), subUrl);
			if (file.exists()) {
				statuses.upload(content, file.getPath(), "", "", requestListener);
			} else {
				statuses.update(content, "", "", requestListener);
			}
		} else {
			statuses.update(content, "", "", requestListener);
		}
	}

	// 1115: share succeeded, 1116: share failed
	RequestListener requestListener = new RequestListener() {
		// Any completion counts as success; the response body is not inspected.
		@Override
		public void onComplete(String response) {
			mHandler.sendEmptyMessage(1115);
		}

		@Override
		public void onIOException(IOException e) {
			// I/O errors and Weibo errors both report failure; only the I/O case is logged.
			mHandler.sendEmptyMessage(1116);
			Log.i("ListenerEx", "onIOException: " + e.getMessage());
		}

		@Override
		public void onError(WeiboException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(1116);
		}
	};

	/**
	 * With no image URL this posts text only to "t/add_t". Otherwise it gathers image bytes,
	 * either re-encoded from the cached file as JPEG at quality 80 or downloaded unchanged, and
	 * posts them to "t/add_pic_t".
	 */
	public void shareByTencent(final String content, final String imgUrl, final Tencent mTencent) {
		new Thread() {
			@Override
			public void run() {
				// Background priority keeps this thread from competing with the UI thread.
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

				Bundle params = new Bundle();
				params.putString("format", "json"); // 数据返回格式
				params.putString("content", content); // 内容
				if (TextUtils.isEmpty(imgUrl)) {
					mTencent.requestAsync("t/add_t", params, "POST", new BaseApiListener("add_t", false, mTencent), null);
				}else {
					// The same seven-character prefix strip and slash flattening used for the
					// cache file name elsewhere.
					String subUrl = imgUrl.substring(7);
					subUrl = subUrl.replace("/", "-");
					File file = new File(mContext.getCacheDir(), subUrl);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					if (file.exists()) {
						try {
							Bitmap pic_bitmap = BitmapFactory.decodeFile(file.getPath());
							if (pic_bitmap != null) pic_bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
							os.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						URL url;
						try {
							url = new URL(imgUrl);
							URLConnection connection = url.openConnection();
							connection.connect();
							InputStream in = connection.getInputStream();
							byte [] bBuffer = new byte[1024];
							int len;
							while( (len = in.read(bBuffer)) != -1){
								os.write(bBuffer, 0, len);
								os.flush();
							}
							in.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// If reading the image failed, the request still goes out with whatever bytes
					// were gathered, possibly none.
					params.putByteArray("pic", os.toByteArray());
					mTencent.requestAsync("t/add_pic_t", params, "POST",new BaseApiListener("add_pic_t", false, mTencent), null);		
				}
			}
		}.start();
	}

	/**
	 * Sends the image as a URL rather than bytes, and passes a listener that starts
	 * re-authorization on ret 100030 instead of reporting failure.
	 */
	public void shareByQzone(final String imgUrl, final String title, final String content, final Tencent mTencent) {
		new Thread() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				Bundle params = new Bundle();
				params.putString("title", title);
				params.putString("url", "http://www.portal.example");
				String tSummary = content;
				// The summary is cut to its first 50 characters, e.g. a 120-character content
				// keeps characters 0 to 49.
				if (tSummary.length() > 50) {
					tSummary = tSummary.substring(0, 50);
				}
				params.putString("summary", tSummary);
				params.putString("images", imgUrl);
				params.putString("type", "4");
				params.putString("site", mContext.getString(R.string.app_name));
				params.putString("fromurl", "http://www.portal.example?");
				mTencent.requestAsync("share/add_share", params, "POST",new BaseApiListener("add_share",true,mTencent), null);
			}
		}.start();
	}

	/**
	 * Maps Tencent API responses and errors to handler messages. The scope and re-auth flag come
	 * from each call site.
	 */
	private class BaseApiListener implements IRequestListener {
		private String mScope = "all";
		private boolean mNeedReAuth = false;
		private Tencent mTencent;
		
		public BaseApiListener(String scope, boolean needReAuth ,Tencent tencent) {
			mScope = scope;
			mNeedReAuth = needReAuth;
			mTencent = tencent;
		}

		@Override
		public void onComplete(JSONObject response, Object state) {
			doComplete(response, state);
		}

		protected void doComplete(JSONObject response, Object state) {
			try {
				// A missing "ret" field throws JSONException, which is only logged and sends no
				// handler message.
				int ret = response.getInt("ret");
				Log.i("share tencent", "返回值： " + ret + "| " + response.toString());
				// ret 0 reports success; ret 100030 either starts re-authorization on the
				// activity's UI thread, sending no message, or reports failure; any other value
				// reports failure.
				if (ret == 0) {
					mHandler.sendEmptyMessage(1115);
				} else if (ret == 100030) {
					if (mNeedReAuth) {
						Runnable r = new Runnable() {
							public void run() {
								mTencent.reAuth(mContext, mScope,
										new BaseUiListener());
							}
						};
						mContext.runOnUiThread(r);
					} else {
						mHandler.sendEmptyMessage(1116);
					}
				} else {
					mHandler.sendEmptyMessage(1116);
				}
			} catch (JSONException e) {
				Log.e("apitest", response.toString());
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
			mHandler.sendEmptyMessage(1116);
		}

		@Override
		public void onMalformedURLException(MalformedURLException e, Object state) {
		}

		@Override
		public void onJSONException(JSONException e, Object state) {
			mHandler.sendEmptyMessage(1116);
		}

		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e,
				Object state) {
			mHandler.sendEmptyMessage(1116);
		}

		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {
			mHandler.sendEmptyMessage(1116);
		}

		@Override
		public void onUnknowException(Exception e, Object state) {
			mHandler.sendEmptyMessage(1116);
		}

		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {
			mHandler.sendEmptyMessage(1116);
		}

		@Override
		public void onNetworkUnavailableException(
				NetworkUnavailableException e, Object state) {
			mHandler.sendEmptyMessage(1116);
		}
	}

	/**
	 * Passed to reAuth; every callback is empty, so re-authorization results are not acted on.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
}
