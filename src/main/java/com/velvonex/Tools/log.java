package com.velvonex.Tools;

import android.util.Log;

/**
 * The app's debug log: one tag for all of its messages.
 */
public class log {

	/**
	 * All messages go under this one tag, at error level.
	 */
	private static final String TAG = "IRImage";

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
