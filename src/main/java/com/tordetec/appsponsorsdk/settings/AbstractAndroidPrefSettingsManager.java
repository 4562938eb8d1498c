package com.tordetec.appsponsorsdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the settings managers that keep their values in one private Android preferences file.
 *
 */
abstract class AbstractAndroidPrefSettingsManager {

	private final Context context;
	private final String preferenceName;

	/**
	 * @param context The Android context.
	 * @param preferenceName The name of the preferences file.
	 */
	public AbstractAndroidPrefSettingsManager(Context context, String preferenceName) {
		this.context = context;
		this.preferenceName = preferenceName;
	}

	protected SharedPreferences getPreferences() {
		// Looked up on each call; MODE_PRIVATE keeps the file to this app alone.
		return context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
	}
}
