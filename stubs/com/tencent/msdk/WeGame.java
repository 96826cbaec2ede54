/*
 * Stand-in for the sign-in platform SDK's state: what WGPlatform is initialised with, the
 * permission, the last handled intent and the one login record.
 */
package com.tencent.msdk;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.consts.EPlatform;

public class WeGame {
	public static final int WXPLATID = EPlatform.ePlatform_Weixin.ordinal();
	public static final int QQPLATID = EPlatform.ePlatform_QQ.ordinal();
	public static final int FBPLATID = EPlatform.ePlatform_Facebook.ordinal();

	private static final WeGame instance = new WeGame();
	public Activity activity;
	public MsdkBaseInfo baseInfo;
	public int permission;
	public Intent lastIntent;
	public final LoginRet loginRecord = new LoginRet();

	public static WeGame getInstance() {
		return instance;
	}

	public Activity getActivity() {
		return activity;
	}

	public int getPlatId() {
		return loginRecord.platform;
	}
}
