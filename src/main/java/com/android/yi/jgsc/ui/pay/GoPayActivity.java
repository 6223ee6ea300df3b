/*
 * Shows one order's details and starts payment for it. The order arrives either as JSON in the
 * "orderResult" extra or, when that extra is empty, from a GET request built from the
 * "orderNumber" extra and the saved "code" preference. NetWorkUtils reports back through
 * onCallbackSuccessed and onCallbackFailed with request id 80 (order load) or 83 (payment data),
 * and these are relayed as messages 82/81 and 85/84 to the handler, which updates the views.
 * Payment then goes through MobileSecurePayer, whose result comes back to the same handler as
 * AlixId.RQF_PAY, and mProgress is the one loading dialog shared by all these steps.
 */
package com.android.yi.jgsc.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.yi.jgsc.R;
import com.android.yi.jgsc.bean.OrderInfo;
import com.android.yi.jgsc.bean.PayOrderItem;
import com.android.yi.jgsc.bean.SalesItem;
import com.android.yi.jgsc.listenerEx.OnDataCallBack;
import com.android.yi.jgsc.util.JsonUtils;
import com.android.yi.jgsc.util.MLog;
import com.android.yi.jgsc.util.NetWorkUtils;
import com.pay.AlixId;
import com.pay.BaseHelper;
import com.pay.MobileSecurePayHelper;
import com.pay.MobileSecurePayer;

import java.util.ArrayList;

public class GoPayActivity extends Activity implements OnDataCallBack{

    GoPayActivity instance;
	RelativeLayout backLayout,classifyLayout;
	LinearLayout orderSuccessTips;
	/**
	 * Replaced each time a step shows a loading dialog; closeProgress sets it back to null after
	 * dismissing.
	 */
	ProgressDialog mProgress =null;
    OrderInfo orderInfo;
    TextView moneyTv,orderNumberTv,classifyTv,orderConsigneeTv,orderPhoneTv,
    	orderAddressTv,orderBillTv,orderMoneyTv;
    LinearLayout goodsLayout;
	NetWorkUtils networkUtil;
	SharedPreferences preference;
	/**
	 * Starts as the "orderNumber" extra and is overwritten with orderInfo's number when payment
	 * begins.
	 */
	String trade_no;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersucces);
		instance = GoPayActivity.this;
        initMainViews();
        initMainData();
	}

	private void initMainViews() {
		orderSuccessTips =(LinearLayout) findViewById(R.id.orderSuccessTips);
		backLayout =(RelativeLayout) findViewById(R.id.header_title_back);
		classifyLayout =(RelativeLayout) findViewById(R.id.classify_layout);
		classifyTv =(TextView) findViewById(R.id.classify_title_tv);
		moneyTv =(TextView) findViewById(R.id.orderMoney);
		orderNumberTv =(TextView) findViewById(R.id.order_number);
		orderConsigneeTv =(TextView) findViewById(R.id.order_consignee);
		orderPhoneTv =(TextView) findViewById(R.id.order_phone);
		orderAddressTv =(TextView) findViewById(R.id.order_address);
		orderBillTv =(TextView) findViewById(R.id.order_bill);
		goodsLayout =(LinearLayout) findViewById(R.id.goodsForm);
		orderMoneyTv =(TextView) findViewById(R.id.orderAllMoney);
		backLayout.setVisibility(View.VISIBLE);
		classifyLayout.setVisibility(View.VISIBLE);
		networkUtil = new NetWorkUtils(this, this);
		preference = getSharedPreferences("preference",Context.MODE_PRIVATE);
	}
	
	private void initMainData() {
		Intent intent = getIntent();
		String result =intent.getStringExtra("orderResult");
		trade_no = intent.getStringExtra("orderNumber");
		// With no JSON passed in, the order is fetched remotely, the success tips are hidden, and
		// a cancelable loading dialog stays up until message 82 or 81 is handled.
		if(TextUtils.isEmpty(result)){
			orderSuccessTips.setVisibility(View.GONE);
			mProgress=ProgressDialog.show(this, "" , getString(R.string.loading),true,true);
			String orderNumberStr = getString(R.string.order_number_txt, trade_no);
			classifyTv.setText(orderNumberStr);
			String code = preference.getString("code", "");
			String url = "http://api.shop.example/app.php?action=order&code="+code+"&app_id=1589"+"&id="+trade_no;
			// Request id 80 sends the answer through the callbacks below to handler message 82 on
			// success or 81 on failure.
			networkUtil.requestDoGet(url, 80);
			
		}else{
			classifyTv.setText(R.string.order_success);
			orderInfo = JsonUtils.parseOrderInfo(result);
			initOrderData();
		}
	}

	private void initOrderData() {
		String money = getString(R.string.need_pay_money, orderInfo.getOrderPrice());
		moneyTv.setText(money);
		String numberStr = getString(R.string.order_number_txt, orderInfo.getOrderNumber());
		orderNumberTv.setText(numberStr);
		String consigneeStr = getString(R.string.order_consignee_txt, orderInfo.getOrderConsignee());
		orderConsigneeTv.setText(consigneeStr);
		String phoneStr = getString(R.string.order_phone_txt, orderInfo.getOrderPhone());
		orderPhoneTv.setText(phoneStr);
		String addressStr = getString(R.string.order_address_txt, orderInfo.getOrderAddress());
		orderAddressTv.setText(addressStr);
		// An empty bill hides its row rather than showing the label with no value.
		if(TextUtils.isEmpty(orderInfo.getOrderBill())){
			orderBillTv.setVisibility(View.GONE);
		}else{
			String billStr = getString(R.string.order_bill_txt, orderInfo.getOrderBill());
			orderBillTv.setText(billStr);
		}
		String allMoney = getString(R.string.order_money, orderInfo.getOrderPrice());
		orderMoneyTv.setText(allMoney);
		
		ArrayList<SalesItem> list = orderInfo.getGoodsList();
		LayoutInflater inflater = getLayoutInflater();
		// Adds one inflated row per goods item in list order; rows are appended to goodsLayout and
		// never cleared.
		for(int i=0;i<list.size();i++){
			View view = inflater.inflate(R.layout.form_list_item, null);
			TextView gname = (TextView) view.findViewById(R.id.form_goods_name);
			TextView gcount = (TextView) view.findViewById(R.id.form_goods_count);
			SalesItem item = list.get(i);
			gname.setText(item.getName());
			gcount.setText(String.valueOf(item.getCount()));
			goodsLayout.addView(view);
		}
	}

	public void backClick(View view){
		finish();
	}
	
	/*
	 * 生成订单
	 */
	public void goPay$Click(final View view){
		// Payment starts only when detectMobile_sp returns true; otherwise the click does nothing.
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(instance);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if(isMobile_spExist){
			try {
				trade_no = orderInfo.getOrderNumber();
				String title = getString(R.string.app_name)+"-"+trade_no;
				String describe = "来自"+getString(R.string.app_name)+"的订单";
				mProgress=ProgressDialog.show(this, "" , getString(R.string.loading),true,true);
				// Title and description are URI-encoded because they hold the app name, the order
				// number and non-ASCII text.
				String createUrl = "http://api.shop.example/app.php?action=alipayDataString&app_id=1589&order_id="+trade_no+"&subject="+Uri.encode(title)+"&body="+Uri.encode(describe);
				// Request id 83 returns as handler message 85 with the signing data, or 84 on
				// failure.
				networkUtil.requestDoGet(createUrl, 83);
			} catch (Exception e) {
				Toast.makeText(instance, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
    String getSignType() {
        return "sign_type=\"RSA\"";
    }
	String getCharset() {
		return "charset=\"utf-8\"";
	}
	
    /**
     * Dismisses and nulls mProgress and swallows any exception from dismissing, so a second call
     * does nothing.
     */
    void closeProgress() {
    	try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * The handler is created with the activity, so every relayed network result and the payment
     * result are handled on that thread, where touching views is allowed.
     */
    Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what==82){
				// Message 82 carries the order JSON from request 80; an error result only shows a
				// toast and leaves the order fields unfilled.
				mProgress.cancel();
				String result = (String)msg.obj;
				if(JsonUtils.checkError(result)){
					Toast.makeText(instance, R.string.data_fail, Toast.LENGTH_SHORT).show();
				}else{
					orderInfo = JsonUtils.parseOrderInfo(result);
					initOrderData();
				}
			}else if(msg.what==81){
				mProgress.cancel();
				Toast.makeText(instance, R.string.time_out, Toast.LENGTH_SHORT).show();
			}
			
			
			// 支付处理
			else {
				if (msg.what == AlixId.RQF_PAY) {
					String strRet = (String) msg.obj;
					closeProgress();
					try {
						// The status is cut out between the "resultStatus={" marker and "};memo=";
						// for "resultStatus={6001};memo=..." the start is 0 + 14 = 14, the end is
						// 18, giving "6001".
						String tradeStatus = "resultStatus={";
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						MLog.i(tradeStatus+" 支付返回： " +strRet);
						// Only status 9000 closes the activity; any other status opens a dialog
						// showing that code.
						if (tradeStatus.equals("9000")) {
							instance.finish();
						}else {
							BaseHelper.showDialog(instance,
									"提示",
									"支付失败。交易状态码:" + tradeStatus, R.drawable.infoicon);
						}
					} catch (Exception e) {
						// If a marker is absent, indexOf returns -1, substring throws, and the raw
						// result string is shown instead.
						BaseHelper.showDialog(instance, "提示", strRet,
								R.drawable.infoicon);
					}
				}else if(msg.what==85){
					String result = (String)msg.obj;
					PayOrderItem item = JsonUtils.parsePayOrder(result);
					// Both the signed data and the signature must be non-empty before the payer is
					// called.
					if (   !TextUtils.isEmpty(item.getSignData())
							&& !TextUtils.isEmpty(item.getSign()) 
						) {
	                    // For signData a=1 and sign xyz, this builds
	                    // a=1&sign="xyz"&sign_type="RSA".
	                    String info =item.getSignData() + "&sign=\"" + item.getSign() + "\"&"
								+ getSignType();
	                    Log.v("orderInfo:", info);
						MobileSecurePayer msp = new MobileSecurePayer();
						// Passing this handler with AlixId.RQF_PAY is how the payment result
						// reaches the branch above; when the call starts, the loading dialog is
						// swapped for a "paying" progress dialog.
						boolean bRet = msp.pay(info, handler, AlixId.RQF_PAY, instance);
						if (bRet) {
							closeProgress();
							mProgress = BaseHelper.showProgress(instance, null, "正在支付", false,
									true);
						} else {
							closeProgress();
							Toast.makeText(instance, R.string.remote_call_failed, Toast.LENGTH_SHORT).show();
						}
					} else {
						// Empty signing data ends the attempt with the same toast that a failed
						// request 83 shows.
						mProgress.dismiss();
						Toast.makeText(instance,"生成订单信息失败", Toast.LENGTH_SHORT).show();
					}
				}else if(msg.what==84){
					mProgress.dismiss();
					Toast.makeText(instance,"生成订单信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onCallbackSuccessed(int callBackId, String result) {
		if(callBackId==80){
			Message msg = handler.obtainMessage(82, result);
			handler.sendMessage(msg);
		}else if(callBackId==83){
			Message msg = handler.obtainMessage(85, result);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCallbackFailed(int callBackId) {
		// Failures carry no payload, so empty messages are enough: 81 for the order load and 84
		// for the payment data.
		if(callBackId==80){
			handler.sendEmptyMessage(81);
		}else if(callBackId==83){
			handler.sendEmptyMessage(84);
		}
	}
	
    /**
     * On cancel, sends the given activity a back-key press with a null KeyEvent.
     */
    public static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
        Activity mcontext;
        public AlixOnCancelListener(Activity context) {
            mcontext = context;
        }
        public void onCancel(DialogInterface dialog) {
            mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
    
    
}
