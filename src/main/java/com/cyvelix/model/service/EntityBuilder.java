/*
 * Null-safe JSON lookup helper that KFSDKEntityBuilder extends; a value that is present but not an
 * array also gives null.
 */
package com.cyvelix.model.service;

import org.json.JSONArray;
import org.json.JSONObject;

public class EntityBuilder {

	/** 取数组，没有或为 null 时返回 null */
	public static JSONArray safeArray(JSONObject object, String key) {
		if (object.has(key) && !object.isNull(key)) {
			return object.optJSONArray(key);
		}
		return null;
	}
}
