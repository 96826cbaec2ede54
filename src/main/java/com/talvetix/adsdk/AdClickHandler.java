/*
 * Handles the page's ad-click message. It reads the clicked ad's id and reports a click event to
 * the server through Reporter. When the server confirms that click, it notifies the native
 * observer of a bonus. In every case the server's message and error code then go back to the page
 * as an AFTER_AD_CLICK call.
 */
package com.talvetix.adsdk;

import com.talvetix.adsdk.api.WGAdObserverForSO;
import com.talvetix.jsbridge.JavascriptHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
       JS_AD_CLICKED消息(点击）的回调
 */
public class AdClickHandler implements JavascriptHandler
{

	@Override
	public String getHandlerName() {
		return "JS_AD_CLICKED";
	}

	@Override
	public JSONObject handle(JSONObject jsonObj)
	{
		
        // Stays 0 when ad_id is missing, so the click is still reported, with advId 0.
        int ad_id = 0;
    	try {
				JSONObject dataObj = (JSONObject) jsonObj.get("data");
				ad_id = dataObj.getInt("ad_id");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        String jsonStr = "{\"advId\" :" +  ad_id + "}";
        JSONObject  map = null;
		try {
			map = new JSONObject(jsonStr);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
        
        Reporter.report(EventType.REPORT_EVENT_AD_CLICK.getVal(), map, new Reporter.ReporterResponse(){


			@Override
			public void reportResponse(String result) {
				
				
				// Stays -1 if the reply is not JSON or has no err_code.
				int errCode = -1;
				try {
					JSONObject  jsonObj = new JSONObject(result);
					errCode = jsonObj.getInt("err_code");
					
					if(errCode == 0)
					{
						int eventType = jsonObj.getInt("eventType");
						if(eventType == EventType.REPORT_EVENT_AD_CLICK.getVal())
						{
							WGAdObserverForSO.onAdBonusNotify("REPORT_EVENT_AD_CLICK");
						}
						
					}
					
					// If err_code was read but err_msg is missing, result keeps the raw reply
					// text.
					result = jsonObj.getString("err_msg");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// the message comes from the server, so quote and escape it
				String jsonStr = "{\"resultmsg\" :" + JSONObject.quote(result) + ", \"resultcode\" :"+ "\""+  errCode +"\"}";
				WGAd.getInstance().webViewJavascriptBridge.callJavascriptHandler("AFTER_AD_CLICK", jsonStr);
				
			}
        	
        });

		
		
		return null;
	}

}
