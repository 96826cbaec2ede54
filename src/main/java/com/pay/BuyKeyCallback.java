/*
 * First step of an APBuyPage purchase: refreshed keys lead to the page's buy-info fetch, and a key
 * failure ends the purchase. fail is the shared error exit that the other callbacks here also
 * call.
 */
package com.pay;

import com.pay.api.APPayGameService;
import com.pay.api.APPayResponseInfo;
import com.pay.buyManager.IAPGetKeyCallBack;
import com.pay.ui.common.APCommonMethed;

/**
 * Keys refreshed for APBuyPage: the buy info is fetched next.
 */
class BuyKeyCallback implements IAPGetKeyCallBack {
	private final APBuyPage page;

	BuyKeyCallback(APBuyPage page) {
		this.page = page;
	}

	@Override
	public void onGetKeySucc() {
		page.fetchBuyInfo();
	}

	@Override
	public void onGetKeyFail(int code, String msg) {
		fail(code, msg);
	}

	/**
	 * Ends the wait dialog and tells the game that the purchase failed.
	 */
	static void fail(int code, String msg) {
		APCommonMethed.dismissWaitDialog();
		APPayResponseInfo info = new APPayResponseInfo();
		info.resultCode = APPayResponseInfo.PAYRESULT_ERROR;
		// The code goes in parentheses after the message, so "timeout" with code 5 reaches the
		// game as "timeout(5)".
		info.resultMsg = msg + "(" + code + ")";
		APPayGameService.GetDelegate().PayGameServiceCallBack(info);
	}
}
