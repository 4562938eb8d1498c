package com.tordetec.appsponsorsdk.settings;

import android.content.Context;

/**
 * Hands out the settings managers; each instance reads the same preferences, so values set
 * through one are seen by the next.
 *
 */
public class SettingsManagerFactory {

	/**
	 * Returns a new manager on every call, never a cached instance.
	 */
	public static PublicSettingsManager getPublicSettingsManager(Context context) {
		return new DefaultPublicSettingsManager(context);
	}

	public static PrivateSettingsManager getPrivateSettingsManager(Context context) {
		return new DefaultPrivateSettingsManager(context);
	}
}
