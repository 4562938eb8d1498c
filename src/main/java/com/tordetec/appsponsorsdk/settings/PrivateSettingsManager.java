package com.tordetec.appsponsorsdk.settings;

/**
 * Manages the private settings of the SDK.
 * 
 */
public interface PrivateSettingsManager {

	/**
	 * Set the last time the server event was checked.
	 * @param checkTime the time of the last check.
	 */
	public void setCheckTime(long checkTime);

	/**
	 * This method returns the last time the server event was checked.
	 * @return the time of the last check
	 */
	public long getCheckTime();

	/**
	 * Store the latency value of the last server check.
	 * @param latency the value to store
	 */
	public void setLatency(long latency);

	/**
	 * Return the stored latency value of the last server check.
	 * @return the stored latency value, or 0 if none was stored.
	 */
	public long getLatency();
	
	/**
	 * Get the session depth count for a given zone id.
	 * @param zoneId the zone id
	 * @return the stored session depth count, or 1 if none was stored
	 */
	public int getSessionDepthCount(String zoneId);
	
	/**
	 * Increase the session depth count for a given zone id.
	 * @param zoneId the zone id
	 * @return the new session depth count
	 */
	public int increaseSessionDepthCount(String zoneId);

}
