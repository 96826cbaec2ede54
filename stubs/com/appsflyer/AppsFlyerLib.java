/*
 * Stand-in for the attribution SDK: keeps the key and the tracking calls, and gives a UID that
 * stays the same for the install (kept in the app's preferences).
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AppsFlyerLib {
	public static String key;
	public static int trackings = 0;

	public static void setAppsFlyerKey(String appKey) {
		key = appKey;
	}

	/**
	 * Only counts the call here, unlike the SDK, whose sendTracking reports the launch to its
	 * servers.
	 */
	public static void sendTracking(Context context) {
		trackings++;
	}

	public static synchronized String getAppsFlyerUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences("appsflyer", 0);
		String uid = sp.getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			sp.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
