/*
 * Tests GooglePayHelper the way native code calls it, with each outcome reaching native as
 * GooglePlayResult with a code and a message. The GoogleWalletPayHelper singleton is shared by all
 * tests, so the test reads back the request it last received and resets its test-only paid switch
 * after every test.
 */
package com.tencent.wechatstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pay.googlewaletsdk.entity.RequestInfo;
import com.pay.googlewalletsdk.GoogleWalletPayHelper;
import com.pay.googlewalletsdk.util.SkuDetails;
import com.tencent.wechatstorm.pay.GooglePayHelper;

import org.junit.After;
import org.junit.Test;

/** Google Play purchases as native code drives GooglePayHelper. */
public class GooglePayTest extends GameTestBase {
	private final GoogleWalletPayHelper wallet = GoogleWalletPayHelper.getInstance();

	@After
	public void unpaid() {
		// Left on, the paid switch would change purchases in later tests.
		wallet.setAnswerPaidForTest(false);
	}

	private static void buy60() {
		GooglePayHelper.launchGooglePlay(60, "o1", "tok", "pf1", "pfk", "sid", "st", "diamond60");
	}

	@Test
	public void launchBeforeSetupFailsInTheUsersLanguageAndNeverPays() {
		// Cleared so that the null check below proves no request was sent.
		wallet.lastRequest = null;
		// Without startGame, setup never ran, so both launches fail with code 8, first in English
		// and then in traditional Chinese.
		buy60();
		GooglePayHelper.updateLanguage("zh_tw");
		buy60();
		assertEquals("[GooglePlayResult(8,Sorry, Google paid setup failed.), GooglePlayResult(8,對不起，谷歌支付設置失敗)]",
				Natives.calls.toString());
		assertNull(wallet.lastRequest);
	}

	@Test
	public void purchaseIsUnpaidUnlessTheTestMakesItPaid() {
		startGame();
		// Starting the game sets up payment, which reports code 7 with an empty message.
		assertEquals("GooglePlayResult(7,)", Natives.calls.get(0));
		Natives.calls.clear();
		buy60();
		RequestInfo sent = wallet.lastRequest;
		assertEquals("60 diamond60 o1 tok sid st pf1 pfk 3 1 1 true Consumable Nonmal BaseKey changekey",
				sent.payItem + " " + sent.productID + " " + sent.openid + " " + sent.openkey + " " + sent.session_id + " "
						+ sent.session_type + " " + sent.pf + " " + sent.pfkey + " " + sent.zoneid + " " + sent.varItem + " "
						+ sent.quantity + " " + sent.isDepostGameCoin + " " + RequestInfo.productType + " " + sent.changeKey + " "
						+ sent.keyType + " " + sent.key);
		wallet.setAnswerPaidForTest(true);
		buy60();
		// The unpaid launch is answered as a user cancel, code 10 with -1005; after the switch,
		// codes 9 and then 5 follow.
		assertEquals("[GooglePlayResult(10,User cancelled(-1005)), GooglePlayResult(9,), GooglePlayResult(5,)]",
				Natives.calls.toString());
		// Only the wallet's request code is claimed; any other code returns false.
		assertTrue(GooglePayHelper.handleActivityResult(GoogleWalletPayHelper.PAY_REQUEST_CODE, 0, null));
		assertFalse(GooglePayHelper.handleActivityResult(64207, 0, null));
	}

	@Test
	public void deliveryAndOwnedItemResultsReachNative() {
		startGame();
		Natives.calls.clear();
		GooglePayHelper helper = GooglePayHelper.mContext;
		RequestInfo info = new RequestInfo();
		info.productID = "diamond60";
		// Delivery error 5004 counts as success (code 5), other delivery errors give 6 with their
		// number, and an owned item gives 13 and then 11 with -1.
		helper.onDeliverFinishFailuer(info, "already delivered", 5004);
		helper.onDeliverFinishFailuer(info, "server error", 77);
		helper.onPurchaseFinishFailuer(info, "Item Already Owned", 7);
		assertEquals("[GooglePlayResult(5,), GooglePlayResult(6,Failed Payment(77)), GooglePlayResult(13,Waiting for delivery),"
				+ " GooglePlayResult(11,Failed Payment(-1))]", Natives.calls.toString());
	}

	@Test
	public void skuDetailsSucceedOnlyWhenEveryProductHasDetails() {
		startGame();
		Natives.calls.clear();
		wallet.addProductForTest(new SkuDetails("d60", "$0.99"));
		wallet.addProductForTest(new SkuDetails("d300", "$4.99"));
		GooglePayHelper.getSkuDetails(new String[] { "d300", "d60" });
		// Details succeed only when every requested ID is known; prices come back in request
		// order, d300 before d60, and one unknown ID fails the whole call.
		GooglePayHelper.getSkuDetails(new String[] { "d60", "d9999" });
		assertEquals("[ProductDetailSucess([$4.99, $0.99]), ProductDetailFailure()]", Natives.calls.toString());
	}
}
