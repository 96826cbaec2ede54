/*
 * Stand-in for the sign-in platform SDK's share result.
 */
package com.tencent.msdk.api;

public class ShareRet {
	public int platform;
	public int flag;
	public int type;
	public String desc = "";
}
