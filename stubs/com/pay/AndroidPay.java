/*
 * Stand-in for the pay SDK's settings (billing is not rebuilt): keeps the context, the launch
 * option, the UIN-login need and the settings it is given.
 */
package com.pay;

import android.content.Context;

import com.pay.tool.APAppDataInterface;

public class AndroidPay {
	public enum APLaunchRootViewOption {
		APPayGameListNumView, APPayGameInputNumView
	}

	private static final AndroidPay instance = new AndroidPay();
	public Context context;
	public APLaunchRootViewOption launchOption = APLaunchRootViewOption.APPayGameListNumView;
	public boolean needUinLogin = false;
	public boolean logEnable = false;

	public static AndroidPay singleton() {
		return instance;
	}

	public static void Initialize(Context context) {
		instance.context = context;
	}

	public static void setOfferId(String offerId) {
		APAppDataInterface.singleton().setOfferId(offerId);
	}

	public static void setEnv(String env) {
		APAppDataInterface.singleton().setEnv(env);
	}

	public static void setLogEnable(boolean enable) {
		instance.logEnable = enable;
	}

	public boolean IsNeedUinLogin() {
		return needUinLogin;
	}
}
