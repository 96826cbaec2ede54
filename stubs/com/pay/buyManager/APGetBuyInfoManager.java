/*
 * Stand-in for the pay SDK's buy-info manager (its server is not rebuilt): without keys it fails;
 * otherwise the buy info sets the save type to the pay type asked, and it answers success.
 */
package com.pay.buyManager;

import android.content.Context;

import com.pay.tool.APAppDataInterface;
import com.pay.tool.APDataInterface;

public class APGetBuyInfoManager {
	public APGetBuyInfoManager(Context context) {
	}

	private static boolean hasKeys() {
		return APAppDataInterface.singleton().getSecretKey().length() > 0
				&& APAppDataInterface.singleton().getCryptoKey().length() > 0;
	}

	public void getBuyInfo(int payType, String buyParam, IAPGetBuyInfoCallBack callBack) {
		if (!hasKeys()) {
			callBack.onGetBuyInfoFail(-1, "key invalid");
			return;
		}
		APDataInterface.singleton().setSaveType(payType);
		callBack.onGetBuyInfoSucc();
	}

	public void getGoodsTokenAndInfo(String accountNumber, String channelCode, String goodsId, String goodsCount,
			String payAmount, String orderId, String extraInfo, String sessionToken, IAPGetBuyInfoCallBack callBack) {
		if (!hasKeys()) {
			callBack.onGetBuyInfoFail(-1, "key invalid");
			return;
		}
		callBack.onGetBuyInfoSucc();
	}
}
