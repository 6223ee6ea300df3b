/*
 * Writes info-level messages to the Android log, always under the one fixed tag jgsc.
 */
package com.android.yi.jgsc.util;

import android.util.Log;

public class MLog {
	public static void i(String msg) {
		Log.i("jgsc", msg);
	}
}
