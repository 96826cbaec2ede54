/*
 * Stand-in for the sign-in platform SDK's notifier to the game: keeps the last share result.
 */
package com.tencent.msdk;

import com.tencent.msdk.api.ShareRet;

public class WeGameNotifyGame {
	private static final WeGameNotifyGame instance = new WeGameNotifyGame();
	public ShareRet lastShareRet;

	public static WeGameNotifyGame getInstance() {
		return instance;
	}

	public void OnShareNotify(ShareRet ret) {
		lastShareRet = ret;
	}
}
