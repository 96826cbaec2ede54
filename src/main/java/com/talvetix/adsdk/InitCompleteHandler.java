/*
 * When the page reports that it is ready, sends it the cached ad details as an OBJC_AD_UPDATE
 * message, and calls the bridge's reflectATag once the page answers.
 */
package com.talvetix.adsdk;

import com.talvetix.jsbridge.JavascriptHandler;
import com.talvetix.jsbridge.JavascriptResponser;
import com.talvetix.util.JsonUtil;

import org.json.JSONObject;

/*
 * 初始化完成时
 * 发送本地逻辑缓存的广告数据
 */
public class InitCompleteHandler implements JavascriptHandler
{

	@Override
	public String getHandlerName() {
		return "JS_INIT_COMPLETE";
	}

	@Override
	public JSONObject handle(JSONObject jsonObj) {
		
		
		String jsonStr = "";
		try {
			// If serializing throws, the update still goes out, carrying the empty string set
			// above.
			jsonStr = JsonUtil.ObjListToJson(WGAd.getInstance().getInfo().advInfos);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		WGAd.getInstance().webViewJavascriptBridge.callJavascriptHandler("OBJC_AD_UPDATE", jsonStr, new JavascriptResponser(){

			@Override
			public void handler(String data) {
				WGAd.getInstance().webViewJavascriptBridge.reflectATag();
			}
			
		});
		
		return null;
	}
	

}
