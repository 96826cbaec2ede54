/*
 * Stand-in for the pay SDK's pay pages (billing is not rebuilt): a page answers the game through
 * APPayGameService.answer (unpaid unless a test said otherwise) and closes.
 */
package com.pay.ui.common;

import android.app.Activity;
import android.os.Bundle;

import com.pay.api.APPayGameService;
import com.pay.tool.APDataInterface;

public class APPayPageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		APPayGameService.answer(getClass().getSimpleName(), APDataInterface.singleton().getSaveType());
		finish();
	}
}
