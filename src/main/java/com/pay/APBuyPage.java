/*
 * Starts a purchase and sends the user to a payment screen or straight into a payment. getBuyInfo
 * stores the request and shows a wait dialog. It then either refreshes the keys through
 * APGetKeyManager or, when both keys are present, calls fetchBuyInfo, which hands the stored
 * payType and buyParam to APGetBuyInfoManager with a BuyInfoCallback. The static to*Pay methods
 * each record a save type in the APDataInterface singleton and then try, in order, a number or
 * goods page, the assigned channel, an express channel, and finally the channel list. The shared
 * state lives in the APDataInterface, APAppDataInterface and APChannelList singletons.
 */
package com.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pay.broadcast.HomeWatcher;
import com.pay.buyManager.APGetBuyInfoManager;
import com.pay.buyManager.APGetKeyManager;
import com.pay.buyManager.APPayManager;
import com.pay.tool.APAppDataInterface;
import com.pay.tool.APCommMethod;
import com.pay.tool.APDataInterface;
import com.pay.ui.channel.APChannelActivity;
import com.pay.ui.channel.APChannelList;
import com.pay.ui.common.APCommonMethed;
import com.pay.ui.payCenter.APPayGameInputNumActivity;
import com.pay.ui.payCenter.APPayGameListNumActivity;
import com.pay.ui.payCenter.APPayGoodsActivity;
import com.pay.ui.payExpress.APPayExpressActivity;
import com.pay.ui.saveAccount.APSaveAccountInputNumActivity;
import com.pay.ui.saveAccount.APSaveAccountListNumActivity;

public class APBuyPage {

	/**
	 * Set at construction; the static routing methods compare it with APPayGameListNumView and
	 * APPayGameInputNumView to choose the first page to open.
	 */
	AndroidPay.APLaunchRootViewOption launchOption = null;
	/**
	 * Used to build the managers and as the source context for every startActivity call in the
	 * routing methods.
	 */
	Context context = null;
	/**
	 * Written by getBuyInfo so fetchBuyInfo can read them later, including when it runs only after
	 * a key refresh.
	 */
	private int payType;
	private String buyParam;

	public APBuyPage(Context context,
			AndroidPay.APLaunchRootViewOption launchOption) {

		this.context = context;
		this.launchOption = launchOption;
		// Registers the home-key listener during construction, so every page has it from the
		// start.
		setHomeKeyReprot(context);
	}

	public void setHomeKeyReprot(Context context) {
		HomeWatcher mHomeWatcher = HomeWatcher.singleton(context);
		mHomeWatcher.setOnHomePressedListener(new HomePressedCallback(this,
				context));
	}

	/**
	 * Sends the payType and buyParam fields rather than fresh arguments, so getBuyInfo must have
	 * run first; the reply goes to a BuyInfoCallback bound to this page.
	 */
	final void fetchBuyInfo() {
		new APGetBuyInfoManager(context).getBuyInfo(payType, buyParam,
				new BuyInfoCallback(this));
	}

	/**
	 * Returns true only when it has started a bank or wechat payment for save type pf; callers
	 * then skip every other route. Traces: channel "bank" with pf 0 calls bankPay(0) and returns
	 * true; channel "qdqb" with pf 2 fails the outer test and returns false; null, "" or any other
	 * channel value also returns false.
	 */
	final boolean payByAssignChannel(int pf) {
		boolean assign = false;

		String channel = APDataInterface.singleton().getAssignChannel();

		// Created before the channel test, so it exists even when no payment is started.
		APPayManager payManager = new APPayManager(context);
		// 指定渠道为空，或 pf 为 2、3 且渠道为 qdqb、qbqd 时，不直接支付
		if (channel != null
				&& !channel.equals("")
				&& !((pf == 3 || pf == 2) && (channel.equals("qdqb")
						|| channel.equals("qbqd")))) {

			if (channel.equals("bank")) {
				assign = true;
				payManager.bankPay(pf);
			} else if (channel.equals("wechat")) { // 微信支付
				assign = true;
				payManager.weChatPay(pf);
			}
		}
		return assign;
	}

	// saveType 0：进入游戏币列表页、输入页，或直接按渠道支付
	static void toGamePay(APBuyPage page) {
		// Read before the save type is reset; it decides the express route when no number page and
		// no assigned channel applies.
		String expressPay = APChannelList.singleton().getExpressPay();
		Intent intent = new Intent();
		// Sets the mode and blanks payExpress first, so only a branch below that picks an express
		// channel leaves a value in it; the current save number is also kept as the previous one.
		APDataInterface.singleton().setSaveType(0);
		APDataInterface.singleton().setPayExpress("");
		APDataInterface.singleton().setPreSaveNumber(APDataInterface.singleton().getSaveNumber());
		// The launch option takes priority: the list view opens the list page even when the amount
		// can change. Only the input view goes on to the amount, assigned-channel and express
		// checks.
		if (page.launchOption == AndroidPay.APLaunchRootViewOption.APPayGameListNumView) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APPayGameListNumActivity.class);
			page.context.startActivity(intent);
		} else if (page.launchOption == AndroidPay.APLaunchRootViewOption.APPayGameInputNumView) {
			if (APDataInterface.singleton().getIsAmtChange()) {
				APCommonMethed.dismissWaitDialog();
				intent.setClass(page.context, APPayGameInputNumActivity.class);
				page.context.startActivity(intent);
			} else if (!page.payByAssignChannel(0)) {
				if (expressPay != null && expressPay.length() != 0) {
					// Each express branch requires IsNeedUinLogin to be false; otherwise control
					// falls through to the channel list.
					if (expressPay.equals("qdqb") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APCommonMethed.dismissWaitDialog();
						APDataInterface.singleton().setPayExpress("qdqb");
						intent.setClass(page.context, APPayExpressActivity.class);
						Bundle bundle = new Bundle();
						// qdqb opens the express activity with subChannel 0, and the qbqd branch
						// below uses 11; both set FROM_ACTIVITY to "AndroidPay".
						bundle.putInt("subChannel", 0);
						bundle.putString("FROM_ACTIVITY", "AndroidPay");
						intent.putExtras(bundle);
						page.context.startActivity(intent);
					} else if (expressPay.equals("qbqd") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APCommonMethed.dismissWaitDialog();
						APDataInterface.singleton().setPayExpress("qbqd");
						intent.setClass(page.context, APPayExpressActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("subChannel", 11);
						bundle.putString("FROM_ACTIVITY", "AndroidPay");
						intent.putExtras(bundle);
						page.context.startActivity(intent);
					} else if (expressPay.equals("cft") && !AndroidPay.singleton().IsNeedUinLogin()) {
						// cft and bank pay directly through APPayManager with save type 0, and
						// unlike the other branches they do not dismiss the wait dialog here.
						APDataInterface.singleton().setPayExpress("cft");
						new APPayManager(page.context).tenpayPay(0);
					} else if (expressPay.equals("bank") && !AndroidPay.singleton().IsNeedUinLogin()) {
						APDataInterface.singleton().setPayExpress("bank");
						new APPayManager(page.context).bankPay(0);
					} else {
						// Any other express value, or a required login, leads to the channel list.
						APCommonMethed.dismissWaitDialog();
						intent.setClass(page.context, APChannelActivity.class);
						page.context.startActivity(intent);
					}
				} else {
					APCommonMethed.dismissWaitDialog();
					intent.setClass(page.context, APChannelActivity.class);
					page.context.startActivity(intent);
				}
			}
		}
	}

	// saveType 1：进入商品页，或直接按渠道支付
	static void toGoodsPay(APBuyPage page) {
		// Same routing as toGamePay but with save type 1 and no launch-option check: a changeable
		// amount opens the goods page; otherwise the assigned channel, then an express channel,
		// then the channel list.
		String expressPay = APChannelList.singleton().getExpressPay();
		Intent intent = new Intent();
		// Stays empty, so attaching it to the goods and channel-list intents adds no extras.
		Bundle bundle = new Bundle();
		APDataInterface.singleton().setSaveType(1);
		APDataInterface.singleton().setPayExpress("");
		APDataInterface.singleton().setPreSaveNumber(APDataInterface.singleton().getSaveNumber());
		if (APDataInterface.singleton().getIsAmtChange()) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APPayGoodsActivity.class);
			intent.putExtras(bundle);
			page.context.startActivity(intent);
		} else if (!page.payByAssignChannel(1)) {
			if (expressPay != null && expressPay.length() != 0) {
				// The express checks match toGamePay, including the IsNeedUinLogin test, but pass
				// save type 1 to tenpayPay and bankPay.
				if (expressPay.equals("qdqb") && !AndroidPay.singleton().IsNeedUinLogin()) {
					APCommonMethed.dismissWaitDialog();
					APDataInterface.singleton().setPayExpress("qdqb");
					intent.setClass(page.context, APPayExpressActivity.class);
					Bundle expressBundle = new Bundle();
					expressBundle.putInt("subChannel", 0);
					expressBundle.putString("FROM_ACTIVITY", "AndroidPay");
					intent.putExtras(expressBundle);
					page.context.startActivity(intent);
				} else if (expressPay.equals("qbqd") && !AndroidPay.singleton().IsNeedUinLogin()) {
					APCommonMethed.dismissWaitDialog();
					APDataInterface.singleton().setPayExpress("qbqd");
					intent.setClass(page.context, APPayExpressActivity.class);
					Bundle expressBundle = new Bundle();
					expressBundle.putInt("subChannel", 11);
					expressBundle.putString("FROM_ACTIVITY", "AndroidPay");
					intent.putExtras(expressBundle);
					page.context.startActivity(intent);
				} else if (expressPay.equals("cft") && !AndroidPay.singleton().IsNeedUinLogin()) {
					APDataInterface.singleton().setPayExpress("cft");
					new APPayManager(page.context).tenpayPay(1);
				} else if (expressPay.equals("bank") && !AndroidPay.singleton().IsNeedUinLogin()) {
					APDataInterface.singleton().setPayExpress("bank");
					new APPayManager(page.context).bankPay(1);
				} else {
					APCommonMethed.dismissWaitDialog();
					intent.setClass(page.context, APChannelActivity.class);
					page.context.startActivity(intent);
				}
			} else {
				APCommonMethed.dismissWaitDialog();
				intent.setClass(page.context, APChannelActivity.class);
				intent.putExtras(bundle);
				page.context.startActivity(intent);
			}
		}
	}

	// saveType 4：进入游戏币列表页、商品页，或直接按渠道支付
	static void toGameListOrGoodsPay(APBuyPage page) {
		String expressPay = APChannelList.singleton().getExpressPay();
		Intent intent = new Intent();
		// Save type 4 mixes the two flows: the list launch option opens the game-coin list page,
		// and otherwise a changeable amount opens the goods page instead of an input page.
		APDataInterface.singleton().setSaveType(4);
		APDataInterface.singleton().setPayExpress("");
		APDataInterface.singleton().setPreSaveNumber(APDataInterface.singleton().getSaveNumber());
		if (page.launchOption == AndroidPay.APLaunchRootViewOption.APPayGameListNumView) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APPayGameListNumActivity.class);
			page.context.startActivity(intent);
		} else if (APDataInterface.singleton().getIsAmtChange()) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APPayGoodsActivity.class);
			page.context.startActivity(intent);
		} else if (!page.payByAssignChannel(4)) {
			if (expressPay != null && expressPay.length() != 0) {
				// Unlike toGamePay and toGoodsPay, these express branches do not check
				// IsNeedUinLogin.
				if (expressPay.equals("qdqb")) {
					APCommonMethed.dismissWaitDialog();
					APDataInterface.singleton().setPayExpress("qdqb");
					intent.setClass(page.context, APPayExpressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("subChannel", 0);
					bundle.putString("FROM_ACTIVITY", "AndroidPay");
					intent.putExtras(bundle);
					page.context.startActivity(intent);
				} else if (expressPay.equals("qbqd")) {
					APCommonMethed.dismissWaitDialog();
					APDataInterface.singleton().setPayExpress("qbqd");
					intent.setClass(page.context, APPayExpressActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("subChannel", 11);
					bundle.putString("FROM_ACTIVITY", "AndroidPay");
					intent.putExtras(bundle);
					page.context.startActivity(intent);
				} else if (expressPay.equals("cft")) {
					APDataInterface.singleton().setPayExpress("cft");
					// The direct payments here pass save type 4.
					new APPayManager(page.context).tenpayPay(4);
				} else if (expressPay.equals("bank")) {
					APDataInterface.singleton().setPayExpress("bank");
					new APPayManager(page.context).bankPay(4);
				}
			} else {
				APCommonMethed.dismissWaitDialog();
				intent.setClass(page.context, APChannelActivity.class);
				page.context.startActivity(intent);
			}
		}
	}

	// saveType 3：进入账户充值列表页、输入页，或直接按渠道支付
	static void toSaveAccountPay(APBuyPage page) {
		String expressPay = APChannelList.singleton().getExpressPay();
		Intent intent = new Intent();
		APDataInterface.singleton().setSaveType(3);
		APDataInterface.singleton().setPayExpress("");
		APDataInterface.singleton().setPreSaveNumber(APDataInterface.singleton().getSaveNumber());
		// Save type 3 uses the account pages. The list launch option opens
		// APSaveAccountListNumActivity without looking at the amount; otherwise a changeable
		// amount opens APSaveAccountInputNumActivity.
		if (page.launchOption == AndroidPay.APLaunchRootViewOption.APPayGameListNumView) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APSaveAccountListNumActivity.class);
			page.context.startActivity(intent);
		} else if (APDataInterface.singleton().getIsAmtChange()) {
			APCommonMethed.dismissWaitDialog();
			intent.setClass(page.context, APSaveAccountInputNumActivity.class);
			page.context.startActivity(intent);
		} else if (!page.payByAssignChannel(3)) {
			if (expressPay != null && expressPay.length() != 0) {
				// Only cft and bank get express handling for save type 3; qdqb, qbqd and every
				// other value open the channel list.
				if (expressPay.equals("cft")) {
					APDataInterface.singleton().setPayExpress("cft");
					new APPayManager(page.context).tenpayPay(3);
				} else if (expressPay.equals("bank")) {
					APDataInterface.singleton().setPayExpress("bank");
					new APPayManager(page.context).bankPay(3);
				} else {
					APCommonMethed.dismissWaitDialog();
					intent.setClass(page.context, APChannelActivity.class);
					page.context.startActivity(intent);
				}
			} else {
				APCommonMethed.dismissWaitDialog();
				intent.setClass(page.context, APChannelActivity.class);
				page.context.startActivity(intent);
			}
		}
	}

	// 在此进行key的检测及刷新
	public void getBuyInfo(int payType, String buyParam) {
		// Kept on the object for fetchBuyInfo, which may run later from the key callback.
		this.payType = payType;
		this.buyParam = buyParam;

		String waitText = null;
		// The "test" environment shows a sandbox message with the SDK version; every other value
		// shows the normal secure-payment text.
		if (APAppDataInterface.singleton().getEnv().equals("test")) {
			waitText = "正在进入沙箱支付环境\n版本号:" + APCommMethod.getVersion();
		} else {
			waitText = "正在进入安全支付环境";
		}
		// Marks the data valid and shows the wait dialog before any request; the routing methods
		// dismiss it when they open a page.
		APDataInterface.singleton().setDataValid(true);
		APCommonMethed.showWaitDialog(context, waitText);
		// If either key is empty, the keys are refreshed first and a BuyKeyCallback on this page
		// takes over. fetchBuyInfo is called directly only when both keys are non-empty.
		if (APAppDataInterface.singleton().getSecretKey().length() <= 0
				|| APAppDataInterface.singleton().getCryptoKey().length() <= 0) {
			new APGetKeyManager(context).changeKey(new BuyKeyCallback(this));
		} else {
			fetchBuyInfo();
		}
	}
}
