/*
 * Tells whether the payment service package is installed, and shows an alert when it is not.
 */
package com.pay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alipay.android.app.PayService;
import com.android.yi.jgsc.R;

/**
 * 检查支付服务是否已安装
 */
public class MobileSecurePayHelper {
	Context mContext;

	/**
	 * The context must be an Activity, because detectMobile_sp casts it to show the dialog.
	 */
	public MobileSecurePayHelper(Context context) {
		mContext = context;
	}

	/** 未安装时提示用户并返回 false */
	public boolean detectMobile_sp() {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, and that
			// exception is the only not-installed signal.
			mContext.getPackageManager().getPackageInfo(PayService.PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			BaseHelper.showDialog((Activity) mContext, "提示", mContext.getString(R.string.pay_not_installed),
					R.drawable.infoicon);
			return false;
		}
	}
}
