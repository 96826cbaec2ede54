/*
 * Reads device facts for ad reports from the Android framework: the connection type from
 * ConnectivityManager, the OS release and model from Build, and the package name joined with its
 * version name.
 */
package com.talvetix.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device facts sent with ad reports.
 */
public class DeviceInfo {

	/**
	 * "wifi" on Wi-Fi, "mobile" on a mobile network, "none" without an active network.
	 */
	public static String getNetWorkType(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network instead of throwing.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Every connected type other than Wi-Fi, Ethernet included, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * The package name and version name, e.g. "com.tencent.wechatstorm_1.0.5".
	 */
	public static String getAppInfo(Activity activity) {
		String versionName = "";
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the version lookup failed, the version part stays empty and the result ends with the
		// underscore.
		return activity.getPackageName() + "_" + versionName;
	}
}
