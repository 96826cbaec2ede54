/*
 * Stand-in for the pay SDK's key manager (its server is not rebuilt): without an offer id it
 * fails; otherwise it makes new random secret and crypto keys and answers success.
 */
package com.pay.buyManager;

import android.content.Context;

import com.pay.tool.APAppDataInterface;

import java.security.SecureRandom;

public class APGetKeyManager {
	public APGetKeyManager(Context context) {
	}

	public void changeKey(IAPGetKeyCallBack callBack) {
		APAppDataInterface data = APAppDataInterface.singleton();
		if (data.getOfferId().length() == 0) {
			callBack.onGetKeyFail(-1, "no offer id");
			return;
		}
		data.setSecretKey(randomHex());
		data.setCryptoKey(randomHex());
		callBack.onGetKeySucc();
	}

	private static String randomHex() {
		byte[] b = new byte[16];
		new SecureRandom().nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}
}
