/*
 * Wraps the push SDK for the game activity: regist gives XGPushManager the application context,
 * while start and stop pass whatever activity the caller supplies rather than the one stored at
 * construction.
 */
package com.tencent.wechatstorm;

import android.app.Activity;
import android.util.Log;

import com.tencent.android.tpush.XGPushManager;

/**
 * Push for the game activity: regist registers the game with the push service, and start and stop
 * report the activity's start and stop to it.
 */
public class XPushActivity {
	private Activity mActivity;

	public XPushActivity(Activity activity) {
		mActivity = activity;
	}

	public void regist() {
		Log.d("XPushActivity", "regist push");
		XGPushManager.registerPush(mActivity.getApplicationContext());
	}

	public void start(Activity activity) {
		XGPushManager.onActivityStarted(activity);
	}

	public void stop(Activity activity) {
		XGPushManager.onActivityStoped(activity);
	}
}
