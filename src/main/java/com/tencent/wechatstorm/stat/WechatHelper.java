/*
 * Starts the platform communication library with an activity and passes begin and end key-value
 * events on to MtaHelperEx's performance timing. The int event id becomes the string key, so a
 * begin and an end pair up through MtaHelperEx's map. A private helper resolves a server address
 * to a numeric IPv4 value.
 */
package com.tencent.wechatstorm.stat;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.jni.platformcomm.PlatformComm;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WechatHelper {
	static class KvEventInfo {
		int event;
		boolean isReportNow;
		boolean isImportant;
		long startTime;
		long endTime;
	}

	private static WechatHelper instance;
	public static WechatHelper getInstance(){
		if(instance == null){
			synchronized(WechatHelper.class){
				if(instance == null){
					instance = new WechatHelper();
				}
			}
		}
		return instance;
	}

	public void init(Activity activity) {
		// The second argument to PlatformComm.init is passed as null.
		PlatformComm.init(activity, null);
	}

	public void reportBeginKVEvent(int event, boolean isReportNow, boolean isImportant) {
		// Only the event id is passed on, as its decimal string, e.g. 42 becomes "42"; isReportNow
		// and isImportant have no effect here.
		MtaHelperEx.beginReportPerformanceEvent(String.valueOf(event));
	}

	private static final int KVR_LOG_ID = 10917;
	static Map<Object, KvEventInfo> map = new HashMap<Object, KvEventInfo>();
	public void reportEndKVEvent(int event, int errcode, String address) {
		// errcode is sent as a string; the address argument is not passed on.
		MtaHelperEx.endReportPerformanceEvent(String.valueOf(event), String.valueOf(errcode));
	}
	

	// resolves the host part of the address and returns its IPv4 address as an unsigned 32-bit value
	private long getCurrentSvrIP(String address) {
		Log.d("WechatHelper", "getCurrentSvrIP=" + address);
		if (address != null) {
			String newAddress = address;
			Pattern pa =Pattern.compile("\\/\\/(.*?)\\:");
			Matcher ma =pa.matcher(newAddress);
			while(ma.find()){
				newAddress = ma.group(1);
			}
			address = newAddress;
			Log.d("WechatHelper", "getCurrentSvrIP newAddress=" + newAddress);
		}
		InetAddress iaddress = null;
		try {
			// On UnknownHostException iaddress stays null, the next block throws, its catch
			// swallows that, and the method returns 0.
			iaddress = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			Log.d("WechatHelper", address);
		}
		long result= 0;
		try{
			byte[] ip=iaddress.getAddress();
			Log.d("WechatHelper", "chlhost:i0="+ip[0]+"i1="+ip[1]+"i2="+ip[2]+"i3="+ip[3]);
			int octet=0;
			for(int i=0;i<ip.length;i++){
				if(ip[i]>=0){
					octet=ip[i];
				}else{
					octet=256+ip[i];
				}
				// Math.pow yields a double, and the compound assignment narrows the sum back to
				// long.
				result+=octet*Math.pow(256, 3-i);
			}
		}catch(Exception e){}
		return result;
	}

}
