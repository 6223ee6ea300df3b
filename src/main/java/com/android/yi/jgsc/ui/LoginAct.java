/*
 * Login screen. It checks an email-style account and a password, then sends both in a GET request
 * through NetWorkUtils with request id 22. The OnDataCallBack methods post message 23 or 24 to the
 * handler, which dismisses the dialog and either shows a failure toast or saves the returned code
 * with a login flag in the "preference" SharedPreferences. On success it finishes with result code
 * 5. A registration started here that returns 5 also finishes this screen with 5.
 */
package com.android.yi.jgsc.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.listenerEx.OnDataCallBack;
import com.android.yi.jgsc.util.NetWorkUtils;
import com.android.yi.jgsc.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAct extends Activity implements OnDataCallBack {

	/**
	 * Used as the Context for toasts and dialogs inside the anonymous handler.
	 */
	LoginAct instance;
	SharedPreferences preference;
	EditText userNameEt;
	EditText passWordEt;
	TextView goRegister;
	RelativeLayout backLayout, layout;
	TextView titleBar;

	ImageView zfbImage, qqImage;
	ProgressDialog dialog;
	String token;
	String type;
	String openId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		preference = getSharedPreferences("preference", MODE_PRIVATE);
		initMainViews();
		initObject();
	}


	private void initMainViews() {
		backLayout = (RelativeLayout) findViewById(R.id.header_title_back);
		backLayout.setVisibility(View.VISIBLE);
		userNameEt = (EditText) findViewById(R.id.login_userName);
		passWordEt = (EditText) findViewById(R.id.login_password);
		goRegister = (TextView) findViewById(R.id.go_register);
		layout = (RelativeLayout) findViewById(R.id.classify_layout);
		layout.setVisibility(View.VISIBLE);
		titleBar = (TextView) findViewById(R.id.classify_title_tv);
		titleBar.setText("登陆");
	}
	NetWorkUtils netWorkUtils;
	private void initObject() {
		// The activity serves as both the Context and the OnDataCallBack receiver.
		netWorkUtils = new NetWorkUtils(this, this);
	}
	public void backClick(View v) {
		finish();
	}

	public void goRegisterClick(View v) {
		// Request code 0 is the value onActivityResult checks to pass a registration result
		// through.
		startActivityForResult(new Intent(instance, RegisterAct.class),0);
	}

	public void loginClick(View v) {
		InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),0);
		// The network check comes before any field check, so with no network no field message is
		// shown.
		if (!Utils.isNetWrokAvaible(this)) {
			Toast.makeText(this, R.string.no_net, Toast.LENGTH_SHORT).show();
			return;
		}
		// Checks run in order and the first failure shows one toast and sends nothing. The trimmed
		// values are used for both checking and the URL.
		if (TextUtils.isEmpty(userNameEt.getText().toString().trim())) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
		} else if (!isEmail(userNameEt.getText().toString().trim())) {
			Toast.makeText(this, "请输入账号格式不正确", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(passWordEt.getText().toString().trim())) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {
			// The password goes through Uri.encode. The username is appended as typed, after
			// passing isEmail.
			String url = "http://api.shop.example/app.php?action=login&app_id="
					+ "YOUR_APP_ID" + "&username="
					+ userNameEt.getText().toString().trim() + "&password="
					+ Uri.encode(passWordEt.getText().toString().trim());
			dialog = ProgressDialog.show(instance, "", "正在提交数据...", true, true);
			netWorkUtils.requestDoGet(url, 22);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A registration that returns 5 is passed straight up to this screen's caller.
		if(requestCode==0&&resultCode==5){
			setResult(5);
			finish();
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed before branching, so the spinner closes on success, failure and parse
			// errors alike.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == 23) {
				// Any response containing the substring "error" anywhere counts as a failed login.
				if (msg.obj.toString().contains("error")) {
					Toast.makeText(instance, "登陆失败", Toast.LENGTH_SHORT).show();
				} else {
					JSONObject json;
					try {
						json = new JSONObject(msg.obj.toString());
						JSONObject Jobj = json.optJSONObject("result");
						String code = Jobj.optString("code");
						SharedPreferences sp=getSharedPreferences("preference", MODE_PRIVATE);
						// commit writes synchronously before finish, so a caller that reads the
						// preferences on result 5 sees login as true.
						sp.edit().putString("code", code).putBoolean("login",true).commit();
						setResult(5);
						finish();
					} catch (JSONException e) {
						Toast.makeText(instance, "登陆失败", Toast.LENGTH_SHORT).show();
					}

				}
			} else if (msg.what == 24) {
				Toast.makeText(instance, "登陆失败",Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCallbackSuccessed(int callBackId, String result) {
		if (callBackId == 22) {
			Message msg = handler.obtainMessage();
			msg.obj = result;
			msg.what = 23;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCallbackFailed(int callBackId) {
		if (callBackId == 22) {
			handler.sendEmptyMessage(24);
		}
	}

	public boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z]?[\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
