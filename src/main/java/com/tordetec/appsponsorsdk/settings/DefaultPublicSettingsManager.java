package com.tordetec.appsponsorsdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Default implementation of the public settings handler which uses Android
 * preferences.
 *
 */
class DefaultPublicSettingsManager extends AbstractAndroidPrefSettingsManager implements
		PublicSettingsManager {

	/**
	 * A file separate from the private settings, so the two sets of keys cannot collide.
	 */
	private static final String APS_PREFENCE_NAME = "com.tordetec.appsponsorsdk.public";
	private static final String APS_GOOGLE_PLAY_SERVICES_CHECK = "googleServicesCheck";
	
	/**
	 * Constructor of the public settings manager.
	 *  
	 * @param context The Android context.
	 */
	public DefaultPublicSettingsManager(Context context) {
		super(context, APS_PREFENCE_NAME);
	}

	@Override
	public void setPlayServicesCheckEnabled(boolean status) {
		SharedPreferences.Editor edit = this.getPreferences().edit();
		edit.putBoolean(APS_GOOGLE_PLAY_SERVICES_CHECK, status);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		edit.commit();
	}

	@Override
	public boolean isPlayServicesCheckEnabled() {
		// Defaults to false, so the check stays off until it is enabled explicitly.
		return this.getPreferences().getBoolean(APS_GOOGLE_PLAY_SERVICES_CHECK, false);
	}

}
