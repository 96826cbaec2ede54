/*
 * Stand-in for the sign-in platform SDK's logger.
 */
package com.tencent.msdk.tools;

import android.util.Log;

public class Logger {
	public static void d(Object msg) {
		Log.d("MSDK", String.valueOf(msg));
	}
}
