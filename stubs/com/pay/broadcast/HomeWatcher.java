/*
 * Stand-in for the pay SDK's home-key watcher: calls its listener when the system reports the home
 * key (ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey", or "recentapps" for a long press).
 */
package com.pay.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeWatcher {
	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private static HomeWatcher instance = null;
	private OnHomePressedListener listener;

	private HomeWatcher(Context context) {
		context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				String reason = intent.getStringExtra("reason");
				if (listener == null || reason == null) {
					return;
				}
				if (reason.equals("homekey")) {
					listener.onHomePressed();
				} else if (reason.equals("recentapps")) {
					listener.onHomeLongPressed();
				}
			}
		}, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public static synchronized HomeWatcher singleton(Context context) {
		if (instance == null) {
			instance = new HomeWatcher(context);
		}
		return instance;
	}

	public void setOnHomePressedListener(OnHomePressedListener l) {
		listener = l;
	}
}
