/*
 * Registers an account by email and password. registerClick checks the input, shows a progress
 * dialog and sends a GET request through NetWorkUtils under callback id 19. The callbacks turn id
 * 19 into handler message 20, carrying the response body, or 21 on failure. The handler dismisses
 * the dialog. On success it stores the returned code and a true "login" flag in the "preference"
 * store, sets result code 5 and finishes.
 */
package com.android.yi.jgsc.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class RegisterAct extends Activity implements OnDataCallBack{
	
	RegisterAct instance;
	TextView titleBar;
	TextView goLogin;
	RelativeLayout layout,backLayout;
	EditText userNameEt,passWordEt;
	NetWorkUtils netWorkUtils;
	ProgressDialog dialog;
	
	/**
	 * The handler is created while the activity is constructed on the UI thread, so the toasts and
	 * finish() calls run there whatever thread the network callbacks use.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			if (msg.what==20) {
				try {
					// Any response containing "error" is treated as a failure before JSON parsing.
					// Otherwise the "code" field is read from the "result" object.
					if(msg.obj.toString().contains("error")){
						Toast.makeText(instance, "注册失败", Toast.LENGTH_SHORT).show();
					}else{
						JSONObject object = new JSONObject(msg.obj.toString());
						JSONObject result = object.optJSONObject("result");
						String code = result.optString("code");
						SharedPreferences sp = getSharedPreferences("preference",MODE_PRIVATE);
						// The "login" flag written here is what MainActivity checks before it
						// opens the account tab.
						sp.edit().putString("code", code).putBoolean("login", true).commit();
						// Result code 5 tells the caller that registration succeeded and the user
						// is now logged in.
						setResult(5);
						finish();
					}
				} catch (JSONException e) {
					Toast.makeText(instance, "注册失败", Toast.LENGTH_SHORT).show();
				}
			}else if (msg.what==21) {
				Toast.makeText(instance, "注册失败", Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		instance = this;
		initMainViews();
		initObject();
	}
	
	/**
	 * 初始化控件
	 */
	private void initMainViews() {
		backLayout = (RelativeLayout)findViewById(R.id.header_title_back);
		backLayout.setVisibility(View.VISIBLE);
		userNameEt = (EditText)findViewById(R.id.register_userName);
		passWordEt = (EditText)findViewById(R.id.register_password);
		layout = (RelativeLayout)findViewById(R.id.classify_layout);
		goLogin = (TextView)findViewById(R.id.go_login);
		layout.setVisibility(View.VISIBLE);
		titleBar = (TextView)findViewById(R.id.classify_title_tv);
		titleBar.setText("注册");
	}
	/**
	 * 初始化对象
	 */
	private void initObject(){
		netWorkUtils = new NetWorkUtils(this, this);
	}
	/**
	 * 返回
	 * @param v
	 */
	public void backClick(View v){
		finish();
	}
	/**
	 * 切换至登录
	 * @param v
	 */
	public void goLoginClick(View v){
		// Both this and backClick only finish, which returns to whichever screen started
		// registration.
		finish();
	}
	/**
	 * 注册
	 * @param v
	 */
	public void registerClick(View v){
		Utils.hideInputMethod(this);
		if (Utils.isNetWrokAvaible(this)) {
			// The checks run in order and stop at the first failure: empty email, bad email
			// format, empty password, then a password shorter than 6 characters after trimming.
			// For example, "abc12" has 5 characters and is rejected.
			if (TextUtils.isEmpty(userNameEt.getText().toString().trim())) {
				Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
			}else if(!isEmail(userNameEt.getText().toString().trim())){
				Toast.makeText(this, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(passWordEt.getText().toString().trim())){
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}else if(passWordEt.getText().toString().trim().length()<6){
				Toast.makeText(this, "密码必须6位以上，", Toast.LENGTH_SHORT).show();
			}else {
				// The trimmed values are passed through Uri.encode so characters such as "@" or
				// "&" do not break the query string.
				String url = "http://api.store.example/app.php?action=register&app_id=YOUR_APP_ID&username="+Uri.encode(userNameEt.getText().toString().trim())+"&password="+Uri.encode(passWordEt.getText().toString().trim());
				// The final true makes the dialog cancelable by the user while the request is
				// still running.
				dialog = ProgressDialog.show(instance, "","正在提交数据...", true, true);
				netWorkUtils.requestDoGet(url, 19);
			}
		}else {
			Toast.makeText(this,
					R.string.no_net, Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onCallbackSuccessed(int callBackId, String result) {
		if (callBackId==19) {
			Message msg = handler.obtainMessage();
			msg.obj = result;
			msg.what = 20;
			handler.sendMessage(msg);
		} 
	}

	@Override
	public void onCallbackFailed(int callBackId) {
		if (callBackId==19) {
			handler.sendEmptyMessage(21);
		}
	}
	
	/**
	 * 正则表达式验证
	 * @param strEmail
	 * @return
	 */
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
