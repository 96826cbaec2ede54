/*
 * Stand-in for the pay SDK's result.
 */
package com.pay.api;

public class APPayResponseInfo {
	public static final int PAYRESULT_SUCC = 0;
	public static final int PAYRESULT_ERROR = -1;
	public static final int PAYRESULT_CANCEL = 2;

	public int resultCode;
	public String resultMsg = "";
}
