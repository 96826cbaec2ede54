/*
 * Static helpers that read the app version name from the package manager and the maker, model and
 * OS release from Build, formatted for display with a space between maker and model and "Android "
 * before the release.
 */
package com.tencent.wechatstorm.tools;

import android.content.Context;
import android.os.Build;

/**
 * Device and version facts for the feedback, mail and stats reports.
 */
public class WeGameToolsEx {

	/**
	 * Returns "" when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getDeviceVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}
}
