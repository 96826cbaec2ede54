/*
 * Stand-in for the sign-in platform SDK's entry points (sign-in is not rebuilt): keeps what it is
 * given in WeGame; a login sets the one login record for its platform with a fresh open id.
 */
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.consts.EPlatform;

import java.util.UUID;

public class WGPlatform {
	public static void Initialized(Activity activity, MsdkBaseInfo baseInfo) {
		WeGame.getInstance().activity = activity;
		WeGame.getInstance().baseInfo = baseInfo;
	}

	public static void handleCallback(Intent intent) {
		WeGame.getInstance().lastIntent = intent;
	}

	public static void WGSetPermission(int permission) {
		WeGame.getInstance().permission = permission;
	}

	public static void WGGetLoginRecord(LoginRet ret) {
		ret.platform = WeGame.getInstance().loginRecord.platform;
		ret.open_id = WeGame.getInstance().loginRecord.open_id;
	}

	public static void WGLogin(EPlatform platform) {
		WeGame.getInstance().loginRecord.platform = platform.ordinal();
		WeGame.getInstance().loginRecord.open_id = UUID.randomUUID().toString();
	}

	public static void WGLogout() {
		WeGame.getInstance().loginRecord.platform = 0;
		WeGame.getInstance().loginRecord.open_id = "";
	}
}
