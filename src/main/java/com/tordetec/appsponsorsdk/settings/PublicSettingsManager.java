package com.tordetec.appsponsorsdk.settings;

/**
 * Settings the host app can change, kept apart from the SDK's internal state.
 */
public interface PublicSettingsManager {

	/**
	 * Set the status of the Google Play Services check.
	 * @param status whether the check is enabled
	 */
	public void setPlayServicesCheckEnabled(boolean status);

	/**
	 * Is the Google Play Services check enabled.
	 * @return the stored status, or false if none was stored
	 */
	public boolean isPlayServicesCheckEnabled();
	
}
