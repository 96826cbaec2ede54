/*
 * Stand-in for the sign-in platform SDK's login record.
 */
package com.tencent.msdk.api;

public class LoginRet {
	public int platform = 0;
	public String open_id = "";
}
