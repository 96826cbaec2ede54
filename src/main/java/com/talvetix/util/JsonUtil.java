/*
 * Serializes a list of objects to a JSON array string by reflection, one JSON object for each
 * element.
 */
package com.talvetix.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Each object becomes a JSON object keyed by its field names, the keys its setProperty takes.
	 */
	public static String ObjListToJson(List<?> list) throws JSONException, IllegalAccessException {
		JSONArray arr = new JSONArray();
		for (Object obj : list) {
			JSONObject item = new JSONObject();
			// Only fields declared on the object's own class are read, not inherited ones. A null
			// field value leaves its key out, because JSONObject.put removes the key for null.
			for (Field field : obj.getClass().getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				item.put(field.getName(), field.get(obj));
			}
			arr.put(item);
		}
		return arr.toString();
	}
}
