/*
 * Keeps SDK-internal values (last check time, latency and per-zone session depth) in a private
 * SharedPreferences file, writing each change synchronously with commit. Zone entries are stored
 * under the zone id itself as "seconds,count"; increaseSessionDepthCount rewrites that entry while
 * getSessionDepthCount only reads it.
 */
package com.tordetec.appsponsorsdk.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Default implementation of the private settings manager based on Android preferences.
 *
 */
class DefaultPrivateSettingsManager extends AbstractAndroidPrefSettingsManager implements PrivateSettingsManager {

	private static final String APS_PREFENCE_NAME = "com.tordetec.appsponsorsdk.private";
	private static final String APS_KEY_CHECK_TIME = "check_time";
	private static final String APS_KEY_LATENCY = "latency";
	
	/**
	 * Constructor of the private settings manager.
	 *  
	 * @param context The Android context.
	 */
	public DefaultPrivateSettingsManager(Context context) {
		super(context, APS_PREFENCE_NAME);
	}
	
	@Override
	public void setCheckTime(long checkTime) {
		SharedPreferences.Editor edit = this.getPreferences().edit();
		edit.putLong(APS_KEY_CHECK_TIME, checkTime);
		edit.commit();
	}

	@Override
	public long getCheckTime() {
		return this.getPreferences().getLong(APS_KEY_CHECK_TIME, 0l);
	}

	@Override
	public void setLatency(long latency) {
		SharedPreferences.Editor edit = this.getPreferences().edit();
		edit.putLong(APS_KEY_LATENCY, latency);
		edit.commit();
	}

	@Override
	public long getLatency() {
		return this.getPreferences().getLong(APS_KEY_LATENCY, 0L);
	}

	public void setZoneData(String zoneIdKey, String zoneIdValue) {
		SharedPreferences.Editor edit = this.getPreferences().edit();
		edit.putString(zoneIdKey, zoneIdValue);
		edit.commit();
	}

	public String getZoneData(String zoneId) {
		// A zone with no stored entry yields the empty string, which both session methods treat as
		// no data.
		return this.getPreferences().getString(zoneId, "");
	}

	@Override
	public int getSessionDepthCount(String zoneId) {
		int count = 1;
		String data = this.getZoneData(zoneId);
		if (!data.isEmpty()) {
			String[] split = data.split(",");
			// An entry that does not split into exactly two parts falls back to 1; a non-numeric
			// part makes parseInt throw to the caller.
			if (split.length == 2) {
				count = Integer.parseInt(split[1]);
			}
		}
		return count;
	}

	@Override
	public int increaseSessionDepthCount(String zoneId) {
		long currentTime = System.currentTimeMillis() / 1000;
		// a session continues if the zone was last seen less than 20 minutes ago
		int sessionInactivityTime = 1200;
		int count = 1;

		// zone data is stored as "<last seen unix time>,<count>"
		String data = this.getZoneData(zoneId);
		if (data.length() > 0) {
			String[] split = data.split(",");
			if (split.length == 2) {
				int lastSessionTime = Integer.parseInt(split[0]);
				int lastSessionCount = Integer.parseInt(split[1]);

				// Example: last seen at 1000 s with count 3, called at 2100 s, the gap of 1100 is
				// under 1200 so the count becomes 4; at 2200 s the gap is 1200 and the count
				// resets to 1.
				if ((currentTime - lastSessionTime) < sessionInactivityTime) {
					count = lastSessionCount + 1;
				}
			}
		}
		// The timestamp is refreshed on every call, so the window counts from the latest call, not
		// from the session start.
		setZoneData(zoneId, "" + currentTime + "," + count);

		return count;
	}
}
