/*
 * Starts a goods purchase that carries an account, channel, goods, amount, order and session
 * token, then sends the user to a goods page or into a payment. getBuyGoodsTokenAndInfo stores the
 * eight values and shows a wait dialog. It then either refreshes the keys with a GoodsKeyCallback
 * or calls fetchGoodsTokenAndInfo at once, which sends the values to APGetBuyInfoManager with a
 * GoodsTokenCallback. toGoodsPay follows APBuyPage.toGoodsPay for save type 1 and keeps its state
 * in the APDataInterface and APChannelList singletons.
 */
package com.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pay.buyManager.APGetBuyInfoManager;
import com.pay.buyManager.APGetKeyManager;
import com.pay.buyManager.APPayManager;
import com.pay.tool.APAppDataInterface;
import com.pay.tool.APCommMethod;
import com.pay.tool.APDataInterface;
import com.pay.ui.channel.APChannelActivity;
import com.pay.ui.channel.APChannelList;
import com.pay.ui.common.APCommonMethed;
import com.pay.ui.payCenter.APPayGoodsActivity;
import com.pay.ui.payExpress.APPayExpressActivity;

public class APGoodsTokenAndInfo {

	Context context = null;
	
	/**
	 * Filled by getBuyGoodsTokenAndInfo and kept on the object for code that runs after a key
	 * refresh; fetchGoodsTokenAndInfo itself takes the values as arguments.
	 */
	String accountNumber;
	String channelCode;
	String goodsId;
	String goodsCount;
	String payAmount;
	String orderId;
	String extraInfo;
	String sessionToken;

	public APGoodsTokenAndInfo(Context context,
			AndroidPay.APLaunchRootViewOption launchOption) {

		this.context = context;
	}

	final void fetchGoodsTokenAndInfo(String accountNumber, String channelCode, String goodsId, 
			String goodsCount, String payAmount, String orderId, String extraInfo, String sessionToken) {
		// Passes all eight values in order, plus a GoodsTokenCallback bound to this object.
		new APGetBuyInfoManager(context).getGoodsTokenAndInfo(accountNumber, channelCode, goodsId, 
				goodsCount, payAmount, orderId, extraInfo, sessionToken, new GoodsTokenCallback(this));
	}

	// saveType 1：进入商品页，或直接按渠道支付
	static void toGoodsPay(APGoodsTokenAndInfo info) {
		String expressPay = APChannelList.singleton().getExpressPay();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		APDataInterface.singleton().setSaveType(1);
		APDataInterface.singleton().setPayExpress("");
		APDataInterface.singleton().setPreSaveNumber(APDataInterface.singleton().getSaveNumber());
		if (APDataInterface.singleton().getIsAmtChange()) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(info.context, APPayGoodsActivity.class);
			intent.putExtras(bundle);
			info.context.startActivity(intent);
		} else {
			// The assigned-channel check is written inline. A "bank" or "wechat" channel starts
			// that payment with save type 1 and sets assigned to 1, which skips the express
			// routing below. There is no qdqb/qbqd exclusion, but in APBuyPage.payByAssignChannel
			// that exclusion applies only to pf 2 and 3.
			String channel = APDataInterface.singleton().getAssignChannel();
			APPayManager payManager = new APPayManager(info.context);
			int assigned;
			if (channel != null && !channel.equals("")) {
				if (channel.equals("bank")) {
					payManager.bankPay(1);
					assigned = 1;
				} else if (channel.equals("wechat")) {
					payManager.weChatPay(1);
					assigned = 1;
				} else {
					assigned = 0;
				}
			} else {
				assigned = 0;
			}
			// When assigned is 0, express routing follows the same order and IsNeedUinLogin checks
			// as APBuyPage.toGoodsPay.
			if (assigned == 0) {
				if (expressPay != null && expressPay.length() != 0) {
					if (expressPay.equals("qdqb") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APCommonMethed.dismissWaitDialog();
						APDataInterface.singleton().setPayExpress("qdqb");
						intent.setClass(info.context, APPayExpressActivity.class);
						Bundle expressBundle = new Bundle();
						expressBundle.putInt("subChannel", 0);
						expressBundle.putString("FROM_ACTIVITY", "AndroidPay");
						intent.putExtras(expressBundle);
						info.context.startActivity(intent);
					} else if (expressPay.equals("qbqd") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APCommonMethed.dismissWaitDialog();
						APDataInterface.singleton().setPayExpress("qbqd");
						intent.setClass(info.context, APPayExpressActivity.class);
						Bundle expressBundle = new Bundle();
						expressBundle.putInt("subChannel", 11);
						expressBundle.putString("FROM_ACTIVITY", "AndroidPay");
						intent.putExtras(expressBundle);
						info.context.startActivity(intent);
					} else if (expressPay.equals("cft") && !AndroidPay.singleton().IsNeedUinLogin()) {
						// cft and bank pay straight through APPayManager and do not dismiss the
						// wait dialog here.
						APDataInterface.singleton().setPayExpress("cft");
						new APPayManager(info.context).tenpayPay(1);
					} else if (expressPay.equals("bank") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APDataInterface.singleton().setPayExpress("bank");
						new APPayManager(info.context).bankPay(1);
					} else {
						APCommonMethed.dismissWaitDialog();
						intent.setClass(info.context, APChannelActivity.class);
						info.context.startActivity(intent);
					}
				} else {
					APCommonMethed.dismissWaitDialog();
					intent.setClass(info.context, APChannelActivity.class);
					intent.putExtras(bundle);
					info.context.startActivity(intent);
				}
			}
		}
	}

	// 在此进行key的检测及刷新
	public void getBuyGoodsTokenAndInfo(String accountNumber, String channelCode, String goodsId, 
			String goodsCount, String payAmount, String orderId, String extraInfo, String sessionToken) {
		// Stored before anything else so the values are still on the object after a key refresh
		// finishes.
		this.accountNumber = accountNumber;
		this.channelCode = channelCode;
		this.goodsId = goodsId;
		this.goodsCount = goodsCount;
		this.payAmount = payAmount;
		this.orderId = orderId;
		this.extraInfo = extraInfo;
		this.sessionToken = sessionToken;

		String waitText = null;
		if (APAppDataInterface.singleton().getEnv().equals("test")) {
			waitText = "正在进入沙箱支付环境\n版本号:" + APCommMethod.getVersion();
		} else {
			waitText = "正在进入安全支付环境";
		}
		APDataInterface.singleton().setDataValid(true);
		APCommonMethed.showWaitDialog(context, waitText);
		if (APAppDataInterface.singleton().getSecretKey().length() <= 0
				|| APAppDataInterface.singleton().getCryptoKey().length() <= 0) {
			// The key refresh uses the AndroidPay singleton's context, while the wait dialog and
			// the direct fetch use this object's context.
			new APGetKeyManager(AndroidPay.singleton().context).changeKey(new GoodsKeyCallback(this));
		} else {
			fetchGoodsTokenAndInfo(accountNumber, channelCode, goodsId, 
					goodsCount, payAmount, orderId, extraInfo, sessionToken);
		}
	}
}
