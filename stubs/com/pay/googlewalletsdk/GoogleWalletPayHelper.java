/*
 * Stand-in for the Google wallet pay SDK (billing is not rebuilt). init keeps the listener and
 * reports setup; pay answers unpaid (a purchase failure, the user cancelled) unless a test's own
 * call to setAnswerPaidForTest made it answer paid (purchase success, then delivery);
 * queryProductDetail answers from the catalogue that a test's own addProductForTest calls fill;
 * restorPay fails when nothing is owned; handleActivityResult consumes only PAY_REQUEST_CODE;
 * dispose ends it. It keeps the last request it was given.
 */
package com.pay.googlewalletsdk;

import android.app.Activity;
import android.content.Intent;

import com.pay.googlewaletsdk.entity.RequestInfo;
import com.pay.googlewalletsdk.util.SkuDetails;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleWalletPayHelper {
	public static final int PAY_REQUEST_CODE = 10001;
	public static final int USER_CANCELLED = -1005;
	public static final int NOTHING_OWNED = -1;

	private static final GoogleWalletPayHelper instance = new GoogleWalletPayHelper();
	private IPayListener listener;
	private boolean answerPaid = false;
	private final Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
	public RequestInfo lastRequest;
	public String env;
	public boolean debugLog;

	public static GoogleWalletPayHelper getInstance() {
		return instance;
	}

	public void init(Activity activity, String publicKey, IPayListener payListener) {
		listener = payListener;
		if (publicKey == null || publicKey.length() == 0) {
			listener.onSetUpFinishFailure(null, "no public key", -1);
		} else {
			listener.onSetUpFinishSucess();
		}
	}

	public void setEnv(String env) {
		this.env = env;
	}

	public void setDebugLog(boolean debug) {
		debugLog = debug;
	}

	/** For tests only: nothing in the game or its start calls this. */
	public void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/** For tests only: adds a product to the catalogue. */
	public void addProductForTest(SkuDetails details) {
		catalogue.put(details.getSku(), details);
	}

	public void pay(RequestInfo info) {
		lastRequest = info;
		if (listener == null) {
			return;
		}
		if (!answerPaid) {
			listener.onPurchaseFinishFailuer(info, "User cancelled", USER_CANCELLED);
			return;
		}
		listener.onPurchaseFinishSucess(info);
		listener.onDeliverFinishSucess(info);
	}

	public Map<String, SkuDetails> queryProductDetail(String itemType, List<String> products) {
		Map<String, SkuDetails> found = new HashMap<String, SkuDetails>();
		for (String id : products) {
			if (catalogue.containsKey(id)) {
				found.put(id, catalogue.get(id));
			}
		}
		return found;
	}

	public void restorPay(String productId) {
		if (listener == null) {
			return;
		}
		// A paid consumable is delivered at once, so nothing stays owned to restore.
		listener.onRestoreFinishFailue("Nothing to restore for " + productId, NOTHING_OWNED);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return requestCode == PAY_REQUEST_CODE;
	}

	public void dispose() {
		listener = null;
	}
}
