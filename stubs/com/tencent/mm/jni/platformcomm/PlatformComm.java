/*
 * Stand-in for WeChat's comm library: keeps the context it is initialised with.
 */
package com.tencent.mm.jni.platformcomm;

import android.content.Context;

public class PlatformComm {
	public static Context context;

	public static void init(Context ctx, Object handler) {
		context = ctx;
	}
}
