/*
 * Pairs a GooglePayHelper RESULT_ID code with a message for native code.
 */
package com.tencent.wechatstorm.pay;

public class GooglePayResult {

	
	public GooglePayResult(int flag, String message) {
		this.flag = flag;
		this.message = message;
	}
	public int flag;
	public String message;
}
