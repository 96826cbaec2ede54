/*
 * Stand-in for the pay SDK's buy-info and goods-token callback.
 */
package com.pay.buyManager;

public interface IAPGetBuyInfoCallBack {
	void onGetBuyInfoSucc();

	void onGetBuyInfoFail(int code, String msg);
}
