/*
 * Abstract base for login screens. onCreate builds a Tencent QQ client and a Weibo SSO handler
 * from app identifiers read from the "preference" store, and onActivityResult passes their login
 * results back to those SDKs. Both SDKs' listener interfaces are implemented with empty bodies, so
 * subclasses override only the callbacks they need.
 */
package com.android.yi.jgsc.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

public abstract class OauthWeiboBaseAct extends Activity implements IUiListener,WeiboAuthListener {
	public Oauth2AccessToken accessToken;
	public Tencent mTencent = null;
	public SsoHandler mSsoHandler = null;
	public Weibo mWeibo = null;
	public SharedPreferences preference;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = getSharedPreferences("preference", MODE_PRIVATE);
		String qzoneKey = preference.getString("YOUR_QZONE_APP_ID", "");
		//tencent登录
		mTencent = Tencent.createInstance(qzoneKey, this);
		String url = "http://api.store.example/sinaCallback.php";
		String key = preference.getString("YOUR_WEIBO_APP_KEY", "");
		mWeibo = Weibo.getInstance(key,url);
		// The SsoHandler binds the Weibo instance to this activity, so its login result comes back
		// through onActivityResult below.
		mSsoHandler = new SsoHandler(this, mWeibo);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded, so a cancelled login reaches neither SDK. Request
		// code 32973 goes to the Weibo handler, 5657 goes to Tencent, and any other code is
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			// 微博SSO授权回调
			if (requestCode == 32973) {
				if (mSsoHandler != null) {
					mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			// QQ登录回调
			}else if(requestCode == 5657){
				mTencent.onActivityResult(requestCode, resultCode,data);
			}
		}
	}
	// 登录取消
	@Override
	public void onCancel() {
	}
	// QQ登录完成
	@Override
	public void onComplete(JSONObject response) {}
	// QQ登录异常
	@Override
	public void onError(UiError e) {}
	// 微博登录完成
	@Override
	public void onComplete(Bundle values) {}
	@Override
	public void onWeiboException(WeiboException e) {}
	@Override
	public void onError(WeiboDialogError e) {}
	
}
