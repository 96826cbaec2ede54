/*
 * Reports custom key-value events through StatService.trackCustomKVEvent. reportNorEvent and
 * reportMOLOrderEvent send at once, with the login record's open id and device or payment details.
 * Performance events are timed in two steps: beginReportPerformanceEvent stores a start entry in
 * the static map under the event name. endReportPerformanceEvent then sends the elapsed time and
 * error code and removes the entry. The static context is filled lazily from WeGame's activity by
 * each method that sends.
 */
package com.tencent.wechatstorm.stat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.tools.DeviceUtils;
import com.tencent.stat.StatService;
import com.tencent.wechatstorm.tools.WeGameToolsEx;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class MtaHelperEx {
	private static MtaHelperEx instance = null;
	private static Context context = null;
	/**
	 * Appended to the app version in performance events; version "1.2" and resVersion 5 give
	 * game_version "1.2.5".
	 */
	public static int resVersion = 0;

	/**
	 * All other members are static, so the instance holds no state; creation locks on
	 * WeGame.class.
	 */
	public static MtaHelperEx getInstance(){
		if(instance == null){
			synchronized(WeGame.class){
				if(instance == null){
					instance = new MtaHelperEx();
				}
			}
		}
		return instance;
	}
	/**
	 * Needs context, which stays null until one of the sending methods has run once.
	 */
	public static String getAndroidID(){
		return Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	}
	/**
	 * Same codes as in AppsflyerHelper: "NON_NETWORK", "1" for Wi-Fi, else extra info or "2".
	 */
	public static String getNetTypeString() {
		String ret = null;
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager == null) {
			ret = "NON_NETWORK";
		} else {
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo(); 
			if (networkInfo == null) {
				ret = "NON_NETWORK";
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				ret = "1";
			} else {
				ret = networkInfo.getExtraInfo() != null ? networkInfo.getExtraInfo() : "2";
			}
		}
		return ret;
	}

	public static String getTimeInfo() {
		Calendar c =Calendar.getInstance();
		// The English locale keeps the output independent of the device language; the zone is a
		// numeric offset in parentheses after the seconds.
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss '('Z')'", Locale.ENGLISH);
		return  sdf.format(c.getTime());
	}


	public static void reportNorEvent(String name) {
		Log.d("WeGame", "MtaHelperEx reportNorEvent start name:" +name);
		// Requires WeGame to hold an activity the first time; after that the cached application
		// context is reused.
		if (context == null) {
			context = WeGame.getInstance().getActivity().getApplicationContext();
		}
		// WGGetLoginRecord fills ret from the stored login, and open_id is taken from it.
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		String openID = ret.open_id;
		Properties p = new Properties();
		p.put("time", getTimeInfo());
		p.put("os_version", DeviceUtils.getVersionRelease());
		p.put("game_version", WeGameToolsEx.getVersionName(context));
		p.put("open_id", openID);
		p.put("mat_id", "");
		p.put("appsflyer_id", AppsFlyerLib.getAppsFlyerUID(context));
		p.put("android_id", getAndroidID());
		p.put("network", getNetTypeString());
		// Stored as whatever getPlatId returns, not turned into a string as AppsflyerHelper does.
		p.put("login_type", WeGame.getInstance().getPlatId());
		StatService.trackCustomKVEvent(context, name, p);
		Log.d("WeGame", "MtaHelperEx reportNorEvent end name:" +name);
	}
	public static void reportMOLOrderEvent(String amount,String currency,String paymentId,String paymentUrl,String referenceId) {
		Log.d("WeGame", "MtaHelperEx reportMOLOrderEvent");
		if (context == null) {
			context = WeGame.getInstance().getActivity().getApplicationContext();
		}
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		String openID = ret.open_id;
		// Joins fields in a different order from the parameters; open id "u1", payment "p",
		// reference "r", currency "MYR" and amount "10" give "u1,p,r,MYR,10".
		String combineStr = openID+","+paymentId+","+referenceId+","+currency+","+amount; 
		Properties p = new Properties();
		p.put("openid", openID);
		p.put("szAmount", amount);
		p.put("szCurrencyCode", currency);
		p.put("szPaymentId", paymentId);
		p.put("szPaymentUrl", paymentUrl);
		p.put("szReferenceId", referenceId);
		p.put("combine", combineStr);
		StatService.trackCustomKVEvent(context, "mol_order_report", p);
	}
	
	/**
	 * Start record for one performance event: wall-clock start in milliseconds, that moment
	 * formatted by getTimeInfo, and the event name.
	 */
	static class MTAEventInfo {
		String time;
		long startTime;
		String eventId;
	}

	/**
	 * Holds at most one pending start per event name between begin and end.
	 */
	static Map<Object, MTAEventInfo> map = new HashMap<Object, MTAEventInfo>();
	public static void beginReportPerformanceEvent(String event) {
		Log.d("WeGame", "MtaHelperEx beginReportPerformanceEvent");
		// A second begin for an event still pending is ignored, so the duration runs from the
		// first begin.
		if (map.get(event) == null) {
			MTAEventInfo startMTAEventInfo = new MTAEventInfo();
			startMTAEventInfo.eventId = event;
			startMTAEventInfo.startTime = System.currentTimeMillis();
			startMTAEventInfo.time = getTimeInfo();
			map.put(event, startMTAEventInfo);
		}
	}
	public static void endReportPerformanceEvent(String event, String errcode) {
		Log.d("WeGame", "MtaHelperEx endReportPerformanceEvent");
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		String openID = ret.open_id;
		// Taken before the lookup so the duration does not include the work of building the
		// report.
		long endTime = System.currentTimeMillis();
		MTAEventInfo endMTAEventInfo = map.get(event);
		// An end with no pending begin, or a second end, sends nothing.
		if (endMTAEventInfo != null) {
			if (context == null) {
				context = WeGame.getInstance().getActivity().getApplicationContext();
			}
			Properties p = new Properties();
			p.put("game_version", WeGameToolsEx.getVersionName(context) + "." + resVersion);
			p.put("open_id", openID);
			p.put("os_version", DeviceUtils.getVersionRelease());
			p.put("time", endMTAEventInfo.time);
			p.put("mat_id", "");
			p.put("android_id", getAndroidID());

			p.put("errcode", errcode);
			p.put("network", getNetTypeString());
			// Elapsed milliseconds; a begin at 1000 and an end at 3500 report 2500.
			p.put("duration", endTime - endMTAEventInfo.startTime);
			p.put("event", event);
			// Here the login type comes from the login record's platform field rather than from
			// getPlatId.
			p.put("login_type", ret.platform);
			StatService.trackCustomKVEvent(context, "performance", p);
			// Clears the entry so the next begin for this event starts a new timing.
			map.remove(event);
		}
	}
	
}
