/*
 * Stand-in for the pay SDK's game callback interface.
 */
package com.pay.api;

public interface IAPPayGameServiceCallBack {
	void PayGameServiceCallBack(APPayResponseInfo info);

	void PayGameNeedLogin();
}
