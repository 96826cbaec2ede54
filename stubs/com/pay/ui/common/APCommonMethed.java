/*
 * Stand-in for the pay SDK's wait dialog: shows and dismisses one progress dialog.
 */
package com.pay.ui.common;

import android.app.ProgressDialog;
import android.content.Context;

public class APCommonMethed {
	private static ProgressDialog waitDialog = null;

	public static void showWaitDialog(Context context, String text) {
		dismissWaitDialog();
		waitDialog = new ProgressDialog(context);
		waitDialog.setMessage(text);
		waitDialog.setCancelable(false);
		waitDialog.show();
	}

	public static void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
	}
}
