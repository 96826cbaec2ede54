/*
 * Stand-in for the stats service's client: keeps each custom KV event it is given.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StatService {
	public static final List<String> names = new ArrayList<String>();
	public static final List<Properties> events = new ArrayList<Properties>();

	public static void trackCustomKVEvent(Context context, String name, Properties properties) {
		names.add(name);
		events.add(properties);
	}
}
