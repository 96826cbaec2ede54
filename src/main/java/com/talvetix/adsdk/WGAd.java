/*
 * Drives the ad SDK from one shared instance. init stores the host activity, the layout and the
 * config holder. initByNative fills in the user and, if the network is allowed, fetches the ad
 * list and then the details of each listed ad. The first details reply builds the embedded web
 * view, the JavaScript bridge and its four message handlers, and starts the timers; later replies
 * only reload the page. Each successful reply is merged into the shared WGAdInfo, which the
 * handlers and Reporter read back.
 */
package com.talvetix.adsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.talvetix.adsdk.api.WGAdNativeAPI;
import com.talvetix.adsdk.api.WGAdObserverForSO;
import com.talvetix.adsdk.timertask.IconUpdateTask;
import com.talvetix.adsdk.timertask.RefreshConfigDataTask;
import com.talvetix.jsbridge.WebViewJavascriptBridge;
import com.talvetix.util.DeviceInfo;
import com.talvetix.util.HttpUtil;
import com.talvetix.webview.EmbedWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WGAd {

	// WGAd单例
	private static WGAd instance = null;
	// 从服务器获取的广告信息
	private WGAdInfo info = null;
	
	/**
	 * Package-private so the message handlers can call into the page; it stays null until the
	 * first details reply.
	 */
	WebViewJavascriptBridge webViewJavascriptBridge;
	public Activity activity = null;
	private ViewGroup layout = null;
	public String version = "1.0.0";
	
	public static boolean isDebugMode  = false;
	/**
	 * Set on the first details reply, so the web view and bridge are built only once.
	 */
	public boolean isWebViewInitd = false;

	public static WGAd getInstance() {
		if (instance == null) {
			instance = new WGAd();
		}
		return instance;
	}
	
	public void init(Activity activity, ViewGroup layout, WGAdInfo info)
	{
		this.activity = activity;
	    this.layout = layout;
	    this.info = info;
	    EmbedWebView.Init(activity, layout);
	}
	
	public boolean checkPermission(String permName)
	{
		activity.getApplicationContext().checkCallingPermission(permName);
        return true;
	}
	
	// After getting openid and login type, request the ad list
	public void initByNative(String openId, int loginType)
	{
		info.openid = openId;
		info.loginType = loginType;
		// The check also applies the manifest's server host override before the first request goes
		// out.
		if(checkNetworkAvailable())
			getAdvList();
	}
	
	// 获得广告列表信息
	public void getAdvList()
	{
        Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("businessId", info.businessId);
		maps.put("openid", info.openid);
		maps.put("platid", info.platid);
		maps.put("loginType", info.loginType);

		final JSONObject params = new JSONObject(maps);
		
		HttpUtil.doAdPost("query/list", params, !isDebugMode, new HttpUtil.HttpPostResponse(){
			@Override
			public void httpPostResponse(String result) {
				handleAdvList(result);
			}
		});	
	}
   
	// 广告列表信息
	public void handleAdvList(String result)
	{
		// Details are requested only after the list is merged, because getAdvInfos builds its id
		// list from advListElements.
		setInfo(result);
		try {
			JSONObject  jsonObj = new JSONObject(result);
			if (jsonObj.getInt("err_code") == 0) {
				getAdvInfos();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	// 从服务器获取详细广告信息
	// 获得广告信息
	private void getAdvInfos()
	{
		    Log.v("WGADSDK", "chl-------------getAdvInfos");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("businessId", info.businessId);
			map.put("openid", info.openid);
			map.put("platid", info.platid);
			map.put("loginType", info.loginType);
			// Ids are sent in the order of advListElements, which setProperty sorted.
			map.put("advIdCount", info.advListElements.size());			
			List<Integer> ids = new ArrayList<Integer>();
			for (int i = 0; i < info.advListElements.size(); i++) {
				ids.add(info.advListElements.get(i).advId);
			}
			
			JSONArray ja = new JSONArray(ids);
			map.put("advIds", ja);

			JSONObject params = new JSONObject(map);

	        Log.v("WGADSDK", "chl-------------query/info");
			
			HttpUtil.doAdPost("query/info", params, !isDebugMode, new HttpUtil.HttpPostResponse(){
			@Override
			public void httpPostResponse(String result) {
				Log.v("WGADSDK", "chl-------------httpPostResponse");
				handleAdvInfos(result);
				WGAdNativeAPI.trigerIconUpdateImmediately();
			}
			});	
		
	}
	
	// 获得广告信息
	public void handleAdvInfos(String result)
	{
		Log.v("WGADSDK", "chl-------------handleAdvInfos,result="+result);
		
		setInfo(result);
		if( !isWebViewInitd ){
			
			isWebViewInitd = true;
			
			Log.v("WGADSDK", "chl-------------handleAdvInfos,layout.width="+layout.getWidth());
			EmbedWebView.InitView(0, 0, layout.getWidth(), layout.getHeight(), info.advPageUrl);
			
			webViewJavascriptBridge = new WebViewJavascriptBridge(EmbedWebView.getWebView());
			InitCompleteHandler initCompleteHandler = new InitCompleteHandler();
			AdClickHandler adClickHandler = new AdClickHandler();
			AdShowHandler adShowHandler = new AdShowHandler();
			CloseWebViewHandler closeWebViewHandler = new CloseWebViewHandler();
			webViewJavascriptBridge.registerJavascriptHandler(adClickHandler);
			webViewJavascriptBridge.registerJavascriptHandler(adShowHandler);
			webViewJavascriptBridge.registerJavascriptHandler(closeWebViewHandler);
			webViewJavascriptBridge.registerJavascriptHandler(initCompleteHandler);
			
			// The timers start once, with the intervals from this first reply; later replies
			// change info but do not reschedule them.
			startTimer();		
		} else {
			
			// Later replies reuse the existing web view and bridge and only reload it.
			EmbedWebView.getWebView().reload();
			
		}
		
	}
	
	public void openAd(){
		EmbedWebView.showView();
	}
	
	/**
	 * Also reached from the page's close message through CloseWebViewHandler.
	 */
	public void closeAd(){
		Log.v("WGADSDK", "chl-------------closeAd");
		EmbedWebView.hideView();
		WGAdObserverForSO.onAdCloseNotify();
	}

	public WGAdInfo getInfo() {
		return info;
	}

    public void setInfo(String json)
    {
    	// A successful reply has each top-level key copied into info, which ignores keys it does
    	// not know. A failed reply leaves info unchanged, but the icon check below still runs.
    	try {
			JSONObject  jsonObj = new JSONObject(json);
			if (jsonObj.getInt("err_code") == 0) {
				Iterator<String> iter = jsonObj.keys();
				while (iter.hasNext()) {
					String str = iter.next();
					Object obj = jsonObj.get(str);
					info.setProperty(str, obj);
				}
			}
			
			// With icon rotation off, the interval is pushed far above the 300 s limit in
			// startTimer, so the repeating branch is taken.
			if(info.needTurnAdvIcon == false)
				info.turnAdvIconInterval = 99999999;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    public void startTimer()
    {
    	// One Timer runs both tasks on its single background thread.
    	Timer timer = new Timer();
    	
		// Outside debug mode, an interval under 300 s gives one icon update after 1 s and no
		// repeat. Otherwise the update repeats: for 600 s it runs now and then every 600 000 ms,
		// and a non-positive interval is forced to 10 s.
		if (info.turnAdvIconInterval < 300 && isDebugMode == false) {
			long delay = 1 * 1000;
			timer.schedule(new IconUpdateTask(), delay);
		} else {
			if(info.turnAdvIconInterval <= 0)
				info.turnAdvIconInterval = 10;
			timer.schedule(new IconUpdateTask(), 0, info.turnAdvIconInterval * 1000);
		}
		
		// Outside debug mode, a query time under 1800 s schedules no config refresh at all. For
		// 3600 s, the first refresh comes after 3 600 000 ms and then repeats at that period.
		if(info.nextQueryTime < 1800 && isDebugMode == false)
			return;
		
		if(info.nextQueryTime <= 0)
		 	info.nextQueryTime = 10;
		
		timer.schedule(new RefreshConfigDataTask(),  info.nextQueryTime * 1000, info.nextQueryTime * 1000);
    }
    
    /**
     * Reads the app's manifest meta-data. A non-empty WGADSDK_SVR replaces HttpUtil.host as a side
     * effect, and WGADSDK_WWAN_WORK set to true allows any network. Otherwise only a network type
     * of "wifi" passes, and any exception gives false.
     */
    @SuppressLint("NewApi")
	public Boolean checkNetworkAvailable()
    {
        try
        {
	        ApplicationInfo androidAppInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
	        
	        Bundle metaData = androidAppInfo.metaData;
	        if(metaData != null)
	        {
	        	String host = metaData.getString("WGADSDK_SVR");
	        	Boolean canWorkOnWWAN = metaData.getBoolean("WGADSDK_WWAN_WORK");
	        	
	        	if(host != null && !host.isEmpty())
	        		HttpUtil.host = host;
	        	
	        	if(canWorkOnWWAN)
	        		return true;
	        	
	        	if(DeviceInfo.getNetWorkType(activity).equals("wifi"))
	        		return true;
	        }
	        else
	        {
	        	if(DeviceInfo.getNetWorkType(activity).equals("wifi"))
	        		return true;
	        }
	        
	        return false;
	      
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        	return false;
        }
	}
    
    
    
    /**
     * Returns the placeholder "pkname" if the package lookup fails.
     */
    public String getAppPackageName()
    {
    	String pkName = "pkname";
    	try 
    	{
    		PackageManager pm = activity.getApplicationContext().getPackageManager();
			pkName = pm.getApplicationInfo(activity.getPackageName(), 0).packageName;
		} 
    	catch (PackageManager.NameNotFoundException e) 
    	{

		}
    	return pkName;
    }
    
}
