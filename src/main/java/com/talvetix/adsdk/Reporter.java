/*
 * Sends one event to the report endpoint. report merges the event code and parameter with the user
 * identity from WGAd's info and with device details, posts the result on a background thread, and
 * passes the reply to the callback on the main thread. WGAd.init must run first, because each
 * report reads its info and activity.
 */
package com.talvetix.adsdk;

import android.os.AsyncTask;
import android.util.Log;

import com.talvetix.util.DeviceInfo;
import com.talvetix.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 上报事件
 */
public class Reporter 
{

    private static String reportUrl = "report/event";
    
    public static void report(int eventType, Object param, ReporterResponse reporterResponse)
    {
    	Map<String, Object> maps = new HashMap<String, Object>();

        
        maps.put("eventType", eventType);
        maps.put("eventParam", param);
		maps.put("businessId", WGAd.getInstance().getInfo().businessId);
		maps.put("platid", WGAd.getInstance().getInfo().platid);
		maps.put("openid", WGAd.getInstance().getInfo().openid);
		maps.put("networkType", DeviceInfo.getNetWorkType(WGAd.getInstance().activity));
		maps.put("osVersion", DeviceInfo.getVersion());
		maps.put("model", DeviceInfo.getDeviceName());
		maps.put("sdkVersion", WGAd.getInstance().version);
		maps.put("appInfo", DeviceInfo.getAppInfo(WGAd.getInstance().activity));
		maps.put("loginType", WGAd.getInstance().getInfo().loginType);
		maps.put("extraInfo", "");

		// Built on the calling thread, so the posted body holds the values as they were when
		// report was called.
		final JSONObject params = new JSONObject(maps);
    	
    	new AsyncTask<Void, Void, String >()
    	{
    		@Override
    		protected String doInBackground(Void... arg0) 
    		{   
    			return HttpUtil.doAdPost(reportUrl, params, !WGAd.isDebugMode);
    		}
    		 
    		@Override
    		protected void onPostExecute(String result)
    		{
    			// The callback is skipped when the post returns null, so callers get no failure
    			// signal.
    			if(reporterResponse != null && result != null)
    				reporterResponse.reportResponse(result);
    			else
    			{
    				if(result==null)
    				  Log.v("WGADSDK", "ReporterResponse response null!!!!!");
    			}
    		}
    	}.execute();
    }
    
    public interface ReporterResponse
    {
    	public void reportResponse(String result);
    }
}
