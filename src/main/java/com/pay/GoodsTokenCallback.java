/*
 * Ends the goods path: a successful token and info fetch goes straight to the goods payment with
 * no save-type check, and a failure ends the purchase as an error.
 */
package com.pay;

import com.pay.buyManager.IAPGetBuyInfoCallBack;

/**
 * Goods token and info fetched: routes to the goods payment.
 */
class GoodsTokenCallback implements IAPGetBuyInfoCallBack {
	private final APGoodsTokenAndInfo info;

	GoodsTokenCallback(APGoodsTokenAndInfo info) {
		this.info = info;
	}

	@Override
	public void onGetBuyInfoSucc() {
		APGoodsTokenAndInfo.toGoodsPay(info);
	}

	@Override
	public void onGetBuyInfoFail(int code, String msg) {
		BuyKeyCallback.fail(code, msg);
	}
}
