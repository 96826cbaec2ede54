/*
 * Stand-in for the pay SDK's channel payments (billing is not rebuilt): each ends the wait dialog
 * and answers the game through APPayGameService.answer, unpaid unless a test said otherwise.
 */
package com.pay.buyManager;

import android.content.Context;

import com.pay.api.APPayGameService;
import com.pay.ui.common.APCommonMethed;

public class APPayManager {
	public APPayManager(Context context) {
	}

	private void pay(String channel, int saveType) {
		APCommonMethed.dismissWaitDialog();
		APPayGameService.answer(channel, saveType);
	}

	public void bankPay(int saveType) {
		pay("bank", saveType);
	}

	public void weChatPay(int saveType) {
		pay("wechat", saveType);
	}

	public void tenpayPay(int saveType) {
		pay("cft", saveType);
	}
}
