/*
 * Listens for home-key presses while a purchase page is open and only logs the page's launch
 * option and the context; a long press does nothing, so neither press changes purchase state.
 */
package com.pay;

import android.content.Context;
import android.util.Log;

import com.pay.broadcast.HomeWatcher;

/**
 * Reports a home-key press while a purchase page is open.
 */
class HomePressedCallback implements HomeWatcher.OnHomePressedListener {
	private final APBuyPage page;
	private final Context context;

	HomePressedCallback(APBuyPage page, Context context) {
		this.page = page;
		this.context = context;
	}

	@Override
	public void onHomePressed() {
		Log.i("APBuyPage", "home key pressed, launchOption=" + page.launchOption + ", context=" + context);
	}

	@Override
	public void onHomeLongPressed() {
	}
}
