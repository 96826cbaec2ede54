/*
 * After keys are refreshed for a goods purchase, repeats the goods token and info fetch with the
 * arguments the APGoodsTokenAndInfo object holds; a key failure ends the purchase through
 * BuyKeyCallback.fail.
 */
package com.pay;

import com.pay.buyManager.IAPGetKeyCallBack;

/**
 * Keys refreshed for APGoodsTokenAndInfo: the goods token and info are fetched next.
 */
class GoodsKeyCallback implements IAPGetKeyCallBack {
	private final APGoodsTokenAndInfo info;

	GoodsKeyCallback(APGoodsTokenAndInfo info) {
		this.info = info;
	}

	@Override
	public void onGetKeySucc() {
		info.fetchGoodsTokenAndInfo(info.accountNumber, info.channelCode, info.goodsId, info.goodsCount,
				info.payAmount, info.orderId, info.extraInfo, info.sessionToken);
	}

	@Override
	public void onGetKeyFail(int code, String msg) {
		BuyKeyCallback.fail(code, msg);
	}
}
