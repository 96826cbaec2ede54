/*
 * Stand-in for the Facebook SDK's share dialog types: the result callback, the pending call and
 * the completion gesture read from a result's extras.
 */
package com.facebook.widget;

import android.os.Bundle;

public class FacebookDialog {
	public static final String COMPLETION_GESTURE = "completionGesture";
	public static final String ERROR = "error";

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	/**
	 * The SDK's PendingCall also carries a call ID; this one keeps only the request code.
	 */
	public static class PendingCall {
		public final int requestCode;

		public PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}
	}

	public static String getNativeDialogCompletionGesture(Bundle result) {
		return result == null ? null : result.getString(COMPLETION_GESTURE);
	}
}
