/*
 * Stand-in for the push service's client: keeps the registration, the tag and the activity
 * start/stop reports it is given.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class XGPushManager {
	public static Context registered;
	public static String tag;
	public static final List<String> reports = new ArrayList<String>();

	public static void registerPush(Context context) {
		registered = context;
	}

	public static void setTag(Context context, String tagName) {
		tag = tagName;
	}

	public static void onActivityStarted(Activity activity) {
		reports.add("start " + activity.getClass().getSimpleName());
	}

	public static void onActivityStoped(Activity activity) {
		reports.add("stop " + activity.getClass().getSimpleName());
	}
}
