/*
 * Stand-in for the Facebook SDK's lifecycle helper (Facebook is not rebuilt): it keeps the
 * lifecycle state and hands an activity result to the dialog callback, a result carrying
 * FacebookDialog.ERROR to onError and any other to onComplete, each with the result's extras.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	public final Activity activity;
	public String state = "new";

	public UiLifecycleHelper(Activity activity, Object statusCallback) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		state = "created";
	}

	public void onResume() {
		state = "resumed";
	}

	public void onPause() {
		state = "paused";
	}

	public void onStop() {
		state = "stopped";
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		FacebookDialog.PendingCall call = new FacebookDialog.PendingCall(requestCode);
		if (extras.containsKey(FacebookDialog.ERROR)) {
			callback.onError(call, new Exception(extras.getString(FacebookDialog.ERROR)), extras);
		} else {
			callback.onComplete(call, extras);
		}
	}
}
