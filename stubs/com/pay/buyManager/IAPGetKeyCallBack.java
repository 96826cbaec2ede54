/*
 * Stand-in for the pay SDK's key-refresh callback.
 */
package com.pay.buyManager;

public interface IAPGetKeyCallBack {
	void onGetKeySucc();

	void onGetKeyFail(int code, String msg);
}
