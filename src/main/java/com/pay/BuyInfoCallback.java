/*
 * Picks the payment step once buy info arrives: the save type held by the APDataInterface
 * singleton selects the APBuyPage route, and any failure ends the purchase through
 * BuyKeyCallback.fail.
 */
package com.pay;

import com.pay.buyManager.IAPGetBuyInfoCallBack;
import com.pay.tool.APDataInterface;

/**
 * Buy info fetched for APBuyPage: routes by the save type the buy info gave.
 */
class BuyInfoCallback implements IAPGetBuyInfoCallBack {
	private final APBuyPage page;

	BuyInfoCallback(APBuyPage page) {
		this.page = page;
	}

	@Override
	public void onGetBuyInfoSucc() {
		int saveType = APDataInterface.singleton().getSaveType();
		if (saveType == 0) {
			APBuyPage.toGamePay(page);
		} else if (saveType == 1) {
			APBuyPage.toGoodsPay(page);
		} else if (saveType == 3) {
			APBuyPage.toSaveAccountPay(page);
		} else if (saveType == 4) {
			APBuyPage.toGameListOrGoodsPay(page);
		} else {
			BuyKeyCallback.fail(-1, "unknown saveType " + saveType);
		}
	}

	@Override
	public void onGetBuyInfoFail(int code, String msg) {
		BuyKeyCallback.fail(code, msg);
	}
}
