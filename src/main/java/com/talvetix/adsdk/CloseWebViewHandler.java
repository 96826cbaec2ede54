/*
 * Answers the page's close message by hiding the ad view and notifying the native observer through
 * WGAd.closeAd.
 */
package com.talvetix.adsdk;

import com.talvetix.jsbridge.JavascriptHandler;

import org.json.JSONObject;

public class CloseWebViewHandler implements JavascriptHandler
{

	@Override
	public String getHandlerName() {
		return "JS_CLOSE_WEBVIEW";
	}

	@Override
	public JSONObject handle(JSONObject jsonObj) {
		WGAd.getInstance().closeAd();
		return null;
	}

}
