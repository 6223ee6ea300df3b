/*
 * Reports network results; callBackId tells which request finished.
 */
package com.android.yi.jgsc.listenerEx;

/**
 * 网络请求回调
 */
public interface OnDataCallBack {
	void onCallbackSuccessed(int callBackId, String result);

	void onCallbackFailed(int callBackId);
}
