/*
 * Exercises the pay flow from MainActivity.WSStartPay down to the page it opens or the answer it
 * gets. The helpers route and where build an APBuyPage for a save type, run the queued GL events,
 * and reduce the outcome to one string: the short name of the started activity, with its
 * subChannel when it has one, or else the message of the response the game received. Tests change
 * the shared singletons AndroidPay, APDataInterface, APChannelList and APAppDataInterface between
 * calls, so each route reflects every setting made before it in the same test.
 */
package com.tencent.wechatstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.pay.APBuyPage;
import com.pay.APGoodsTokenAndInfo;
import com.pay.AndroidPay;
import com.pay.api.APPayResponseInfo;
import com.pay.broadcast.HomeWatcher;
import com.pay.tool.APAppDataInterface;
import com.pay.tool.APDataInterface;
import com.pay.ui.channel.APChannelList;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Currency purchase from native code, and the pay routing behind it. */
public class PayTest extends GameTestBase {

	@Test
	public void startPayOpensThePageAndNativeGetsTheUnpaidResult() throws Exception {
		MainActivity game = startGame();
		Cocos2dxActivity.runPendingGLEvents();
		Natives.calls.clear();
		// No secret key is set before the first purchase; the check after the start shows that
		// starting a purchase obtains one.
		assertEquals("", APAppDataInterface.singleton().getSecretKey());
		MainActivity.WSStartPay("u1", "key1", "pf1", "pfKey1", "s1", "st1", "1");
		// The start is posted to the main looper, so nothing opens until the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(APAppDataInterface.singleton().getSecretKey().isEmpty());
		// Whatever dialog the flow opened last is closed by the time the page starts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals("com.pay.ui.payCenter.APPayGameListNumActivity", page.getComponent().getClassName());

		Robolectric.buildActivity(com.pay.ui.payCenter.APPayGameListNumActivity.class, page).setup();
		// Building the page answers unpaid at once, but the game passes that answer to native on
		// the GL thread, so the list stays empty until those events run.
		assertTrue(Natives.calls.isEmpty());
		Cocos2dxActivity.runPendingGLEvents();
		assertEquals("[onPayGameServiceCallBack(2,Not paid (APPayGameListNumActivity, saveType 0))]", Natives.calls.toString());

		// An empty user key makes the service ask the game to log in instead of opening a page.
		MainActivity.WSStartPay("u1", "", "pf1", "pfKey1", "s1", "st1", "1");
		shadowOf(Looper.getMainLooper()).idle();
		Cocos2dxActivity.runPendingGLEvents();
		// Index 1, because index 0 still holds the unpaid callback recorded above.
		assertEquals("onPayGameNeedLogin()", Natives.calls.get(1));
	}

	/** Where getBuyInfo(saveType) leads: the page it opens, or the answer of a direct payment. */
	private static String route(MainActivity game, int saveType) {
		// The buy page uses whatever launch option the test has left in AndroidPay, with an empty
		// buy parameter.
		new APBuyPage(game, AndroidPay.singleton().launchOption).getBuyInfo(saveType, "");
		return where(game);
	}

	private static String where(MainActivity game) {
		Cocos2dxActivity.runPendingGLEvents();
		APPayResponseInfo answer = game.payResponseInfo;
		// Cleared so that the next call cannot report a stale answer.
		game.payResponseInfo = null;
		// getNextStartedActivity removes the intent it returns, so each call sees only what
		// started since the previous one.
		Intent started = shadowOf(game).getNextStartedActivity();
		if (started != null) {
			String name = started.getComponent().getShortClassName();
			// Keeps the text after the last dot: ".ui.payCenter.APPayGameListNumActivity" becomes
			// "APPayGameListNumActivity", and a name with no dot stays whole, because -1 + 1 is 0.
			name = name.substring(name.lastIndexOf('.') + 1);
			return started.hasExtra("subChannel") ? name + ":" + started.getIntExtra("subChannel", -1) : name;
		}
		return answer == null ? "nothing" : answer.resultMsg;
	}

	@Test
	public void buyInfoRoutesBySaveTypeAndLaunchOption() {
		MainActivity game = startGame();
		List<String> seen = new ArrayList<String>();
		// With the list option and no amount change, types 0, 1, 3 and 4 lead to the list page,
		// the channel page, the account list page and the list page again.
		for (int type : new int[] { 0, 1, 3, 4 }) {
			seen.add(route(game, type));
		}
		// With an amount change and the input option, the same types lead to the input page, the
		// goods page, the account input page and the goods page.
		APDataInterface.singleton().setIsAmtChange(true);
		AndroidPay.singleton().launchOption = AndroidPay.APLaunchRootViewOption.APPayGameInputNumView;
		for (int type : new int[] { 0, 1, 3, 4 }) {
			seen.add(route(game, type));
		}
		assertEquals("[APPayGameListNumActivity, APChannelActivity, APSaveAccountListNumActivity, APPayGameListNumActivity,"
				+ " APPayGameInputNumActivity, APPayGoodsActivity, APSaveAccountInputNumActivity, APPayGoodsActivity]",
				seen.toString());
		// The save type asked for last, 4, is the one APDataInterface keeps.
		assertEquals(4, APDataInterface.singleton().getSaveType());
	}

	@Test
	public void assignedAndExpressChannelsTakeTheirPaths() {
		MainActivity game = startGame();
		AndroidPay.singleton().launchOption = AndroidPay.APLaunchRootViewOption.APPayGameInputNumView;
		List<String> seen = new ArrayList<String>();
		// Assigned bank and wechat pay directly and answer unpaid, while qdqb opens the channel
		// page.
		for (String assigned : new String[] { "bank", "wechat", "qdqb" }) {
			APDataInterface.singleton().setAssignChannel(assigned);
			seen.add(route(game, 0));
		}
		APDataInterface.singleton().setAssignChannel("");
		// The express setting qdqb opens the express page on sub-channel 0 and qbqd on 11; cft and
		// bank pay directly; other and empty open the channel page and leave the express value
		// empty.
		for (String express : new String[] { "qdqb", "qbqd", "cft", "bank", "other", "" }) {
			APChannelList.singleton().setExpressPay(express);
			seen.add(route(game, 0) + "/" + APDataInterface.singleton().getPayExpress());
		}
		// With UIN login needed, qdqb still opens the channel page for type 0 but the express page
		// for type 4, and qbqd opens the channel page for type 3.
		AndroidPay.singleton().needUinLogin = true;
		APChannelList.singleton().setExpressPay("qdqb");
		seen.add(route(game, 0));
		seen.add(route(game, 4));
		APChannelList.singleton().setExpressPay("qbqd");
		seen.add(route(game, 3));
		assertEquals("[Not paid (bank, saveType 0), Not paid (wechat, saveType 0), APChannelActivity,"
				+ " APPayExpressActivity:0/qdqb, APPayExpressActivity:11/qbqd, Not paid (cft, saveType 0)/cft,"
				+ " Not paid (bank, saveType 0)/bank, APChannelActivity/, APChannelActivity/,"
				+ " APChannelActivity, APPayExpressActivity:0, APChannelActivity]", seen.toString());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertFalse(wait.isShowing());
	}

	@Test
	public void homeKeyDuringAPurchaseIsReported() {
		MainActivity game = startGame();
		// Clearing the singleton makes the new buy page register a watcher bound to this game.
		ReflectionHelpers.setStaticField(HomeWatcher.class, "instance", null);
		new APBuyPage(game, AndroidPay.APLaunchRootViewOption.APPayGameListNumView);
		// Android marks the close-system-dialogs broadcast sent on a Home press with reason
		// homekey, and the buy page logs exactly one line for it.
		game.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowLog.getLogsForTag("APBuyPage").size());
	}

	@Test
	public void goodsTokenRefreshesMissingKeysThenRoutesAndFailuresReachTheGame() {
		MainActivity game = startGame();
		// With the secret key missing, getting the goods token first fetches a key and then, with
		// an amount change, routes to the goods page.
		APDataInterface.singleton().setIsAmtChange(true);
		new APGoodsTokenAndInfo(game, null).getBuyGoodsTokenAndInfo("acct", "ch", "g1", "1", "6", "o1", "", "tok");
		String key = APAppDataInterface.singleton().getSecretKey();
		assertFalse(key.isEmpty());
		assertEquals("APPayGoodsActivity", where(game));

		// The key now exists, so the second call keeps it unchanged; an assigned wechat channel
		// pays directly, with save type 1 on this path.
		APDataInterface.singleton().setIsAmtChange(false);
		APDataInterface.singleton().setAssignChannel("wechat");
		new APGoodsTokenAndInfo(game, null).getBuyGoodsTokenAndInfo("acct", "ch", "g1", "1", "6", "o1", "", "tok");
		assertEquals(key, APAppDataInterface.singleton().getSecretKey());
		assertEquals("Not paid (wechat, saveType 1)", where(game));

		// With both the key and the offer id empty the flow fails with -1, and the game still gets
		// the failure as its response.
		APAppDataInterface.singleton().setSecretKey("");
		AndroidPay.setOfferId("");
		try {
			new APGoodsTokenAndInfo(game, null).getBuyGoodsTokenAndInfo("acct", "ch", "g1", "1", "6", "o1", "", "tok");
			assertEquals(-1, game.payResponseInfo.resultCode);
			assertEquals("no offer id(-1)", where(game));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restored in finally because APAppDataInterface is a singleton and later tests would
			// otherwise see an empty offer id.
			AndroidPay.setOfferId("YOUR_PAY_OFFER_ID");
		}
	}
}
