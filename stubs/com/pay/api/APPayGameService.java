/*
 * Stand-in for the pay SDK's service (billing is not rebuilt). It keeps the game's delegate;
 * LaunchSaveCurrencyView asks the game to log in when there is no user key, else opens APBuyPage
 * for AndroidPay's launch option and gets the buy info for game currency (save type 0). The pay
 * pages and channel pays answer through answer(): unpaid, unless a test's own call to
 * SetAnswerPaidForTest made it answer paid.
 */
package com.pay.api;

import com.pay.APBuyPage;
import com.pay.AndroidPay;

public class APPayGameService {
	private static IAPPayGameServiceCallBack delegate = null;
	private static boolean answerPaid = false;

	public static void SetDelegate(IAPPayGameServiceCallBack callBack) {
		delegate = callBack;
	}

	public static IAPPayGameServiceCallBack GetDelegate() {
		return delegate;
	}

	/** For tests only: nothing in the game or its start calls this. */
	public static void SetAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public static void LaunchSaveCurrencyView(String userId, String userKey, String sessionId, String sessionType,
			String zoneId, String pf, String pfKey, String acctType, int resId) {
		if (userKey == null || userKey.length() == 0) {
			delegate.PayGameNeedLogin();
			return;
		}
		String buyParam = "openid=" + userId + "&zoneid=" + zoneId + "&pf=" + pf + "&acctType=" + acctType;
		new APBuyPage(AndroidPay.singleton().context, AndroidPay.singleton().launchOption).getBuyInfo(0, buyParam);
	}

	public static void answer(String channel, int saveType) {
		APPayResponseInfo info = new APPayResponseInfo();
		if (answerPaid) {
			info.resultCode = APPayResponseInfo.PAYRESULT_SUCC;
			info.resultMsg = "Paid (" + channel + ", saveType " + saveType + ")";
		} else {
			info.resultCode = APPayResponseInfo.PAYRESULT_CANCEL;
			info.resultMsg = "Not paid (" + channel + ", saveType " + saveType + ")";
		}
		delegate.PayGameServiceCallBack(info);
	}
}
