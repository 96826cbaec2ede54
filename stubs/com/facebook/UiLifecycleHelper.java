/*
 * Stand-in for the Facebook SDK's lifecycle helper (Facebook is not rebuilt): it keeps the
 * lifecycle state and, like the SDK's helper, answers only the result of the dialog call it was told
 * to track (same request code), once: a result carrying FacebookDialog.ERROR goes to onError and
 * any other to onComplete, each with the result's extras. Other requests' results are ignored.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	public final Activity activity;
	public String state = "new";
	private FacebookDialog.PendingCall pendingCall;

	/**
	 * statusCallback is ignored here, unlike the SDK's helper, which keeps it and calls it on
	 * session state changes.
	 */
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

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		this.pendingCall = pendingCall;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		FacebookDialog.PendingCall call = pendingCall;
		if (call == null || call.requestCode != requestCode) {
			return;
		}
		pendingCall = null;
		Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
		if (extras.containsKey(FacebookDialog.ERROR)) {
			callback.onError(call, new Exception(extras.getString(FacebookDialog.ERROR)), extras);
		} else {
			callback.onComplete(call, extras);
		}
	}
}
