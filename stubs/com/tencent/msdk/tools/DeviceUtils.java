/*
 * Stand-in for the sign-in platform SDK's device tools.
 */
package com.tencent.msdk.tools;

import android.os.Build;

public class DeviceUtils {
	public static String getVersionRelease() {
		return Build.VERSION.RELEASE;
	}
}
