/*
 * Static, process-wide cache from ad placement name to layout JSON. Because it is a WeakHashMap,
 * an entry can disappear once its key string is no longer strongly referenced elsewhere, so a
 * later lookup may return null.
 */
package com.belbelix.androidsdk.common.managers;

import java.util.WeakHashMap;

import org.json.JSONObject;

public class DynamicLayoutManager {

	private static WeakHashMap<String, JSONObject> mCacheDynamicLayout = new WeakHashMap<String, JSONObject>();

	public static void addLayoutForPlacement(String adPlacement,
			JSONObject adData) {
		mCacheDynamicLayout.put(adPlacement, adData);
	}

	public static JSONObject getLayoutForPlacement(String adPlacement) {
		return mCacheDynamicLayout.get(adPlacement);
	}

	public static boolean contains(String adPlacement) {
		// Returns false both for a missing key and for a key stored with a null value.
		return mCacheDynamicLayout.containsKey(adPlacement) && mCacheDynamicLayout.get(adPlacement) != null;
	}
}
