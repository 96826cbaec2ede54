/*
 * Forwards the page's ad-show message to the server as a show event, with the message's data as
 * the event parameter, and ignores the reply.
 */
package com.talvetix.adsdk;

import com.talvetix.jsbridge.JavascriptHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
       JS_AD_SHOW消息(展现）的回调
 */                
public class AdShowHandler implements JavascriptHandler
{

	@Override
	public String getHandlerName() {
		return "JS_AD_SHOW";
	}

	@Override
	public JSONObject handle(JSONObject jsonObj) {
	
		JSONArray arr = null;
		try {
			// The data is parsed again from its text, so it must be a JSON array; otherwise arr
			// stays null.
			String str = jsonObj.get("data").toString();
			arr = new JSONArray(str );
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		Reporter.report(EventType.REPORT_EVENT_AD_SHOW.getVal(), arr, new Reporter.ReporterResponse(){


			@Override
			public void reportResponse(String result) {
				
			}
        	
        });

		return null;
	}

}
