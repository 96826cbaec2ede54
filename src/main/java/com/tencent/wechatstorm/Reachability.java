/*
 * Works out the current network type and registers receivers for connectivity-change broadcasts.
 * MainActivity builds one with the application context, registers its static receiver through
 * AddReceiver, and on each broadcast sends the ordinal of GetState to native code. GetState
 * queries the ConnectivityManager on every call and stores no result.
 */
package com.tencent.wechatstorm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class Reachability {
	 /**
	  * Native code receives these as ordinals 0 to 3, so reordering them changes the value it
	  * gets.
	  */
	 public enum NetworkState
	 {
		 NS_NOTREACHABLE, 
		 NS_REACHVIAWIFI, 
		 NS_REACHVIAWWAN,
		 NS_REACHVIAUNK 
	 }
	 
	 protected ConnectivityManager mManager = null; 
	 protected Context mContext = null;
	 /**
	  * One filter for connectivity-change broadcasts, used by every AddReceiver call.
	  */
	 protected IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
	 
	 public Reachability(Context context) { 
		 mContext = context;
		 mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);		 
	 }
	 
	 public void AddReceiver(BroadcastReceiver receiver) {
		 Log.i("java", "[reachability] add receiver: " + receiver.toString() );
		 mContext.registerReceiver(receiver, mIntentFilter);
	 }
	 
	 public void DelReceiver(BroadcastReceiver receiver) {
		 Log.i("java", "[reachability] del receiver: " + receiver.toString() );
		 // Android throws IllegalArgumentException if the receiver is not registered on this
		 // context.
		 mContext.unregisterReceiver(receiver);
	 }

	 public NetworkState GetState() {
		 NetworkInfo info = mManager.getActiveNetworkInfo();
		 // A missing or unavailable active network counts as unreachable.
		 if (info == null) { Log.i("java", "[reachability] no available network."); return NetworkState.NS_NOTREACHABLE; }
		 if (!info.isAvailable()) { Log.i("java", "[reachability] reach not available."); return NetworkState.NS_NOTREACHABLE; }
		 
		 // Wi-Fi is checked first, so it wins when both Wi-Fi and mobile are connected. A device
		 // without one of the radios has no info for it.
		 NetworkInfo radio = mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 NetworkInfo.State state = radio == null ? null : radio.getState();
		 if ( NetworkInfo.State.CONNECTED == state) {
			 Log.i("java", "[reachability] reach via wifi.");
			 return NetworkState.NS_REACHVIAWIFI; 
         }
		 
		 radio = mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 state = radio == null ? null : radio.getState();
		 if ( NetworkInfo.State.CONNECTED == state) {
			 Log.i("java", "[reachability] reach via wwan.");
			 return NetworkState.NS_REACHVIAWWAN;
		 }
		 
		 // Reached when there is an active network but neither Wi-Fi nor mobile is connected.
		 Log.i("java", "[reachability] reach via unknown.");
		 return NetworkState.NS_REACHVIAUNK; 
	 }
	 
	 /**
	  * Each call runs a fresh GetState query.
	  */
	 public boolean IsAvailable() { return NetworkState.NS_NOTREACHABLE != GetState(); }
	 public boolean IsWifi() { return NetworkState.NS_REACHVIAWIFI == GetState(); }
}
