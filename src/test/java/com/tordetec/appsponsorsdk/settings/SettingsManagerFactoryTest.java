/*
 * Checks that settings stored through SettingsManagerFactory persist across manager instances, and
 * that the session depth counter, stored as "time,count" under its key, grows only while the last
 * update is recent. AdManager keeps its counter in PrefTordeTecSDKData, PrivateSettingsManager in
 * com.tordetec.appsponsorsdk.private, and both get the same seeded input.
 */
package com.tordetec.appsponsorsdk.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordetec.appsponsorsdk.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerFactoryTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void settingsKeepTheirValuesAcrossInstances() {
		SettingsManagerFactory.getPublicSettingsManager(context).setPlayServicesCheckEnabled(true);
		assertTrue(SettingsManagerFactory.getPublicSettingsManager(context).isPlayServicesCheckEnabled());

		PrivateSettingsManager first = SettingsManagerFactory.getPrivateSettingsManager(context);
		first.setCheckTime(1234L);
		first.setLatency(56L);
		// The first increase of an unseen key gives 1.
		assertEquals(1, first.increaseSessionDepthCount("popup"));
		assertEquals(2, first.increaseSessionDepthCount("popup"));
		PrivateSettingsManager second = SettingsManagerFactory.getPrivateSettingsManager(context);
		assertEquals(1234L, second.getCheckTime());
		assertEquals(56L, second.getLatency());
		assertEquals(2, second.getSessionDepthCount("popup"));
		// A key never increased reads as 1, not 0.
		assertEquals(1, second.getSessionDepthCount("video"));
	}

	@Test
	public void sessionDepthGrowsOnlyWithinTwentyMinutes() {
		AdManager manager = new AdManager(context);
		PrivateSettingsManager settings = SettingsManagerFactory.getPrivateSettingsManager(context);
		SharedPreferences managerData = context.getSharedPreferences("PrefTordeTecSDKData", Context.MODE_PRIVATE);
		SharedPreferences settingsData = context.getSharedPreferences("com.tordetec.appsponsorsdk.private", Context.MODE_PRIVATE);
		manager.increaseSessionDepthCount("zone");
		// The stored value is "time,count"; its first field is the update time.
		long now = Long.parseLong(managerData.getString("zone", "").split(",")[0]);

		// Both stores are seeded identically, so the two classes are checked side by side.
		for (SharedPreferences data : new SharedPreferences[] { managerData, settingsData }) {
			data.edit().putString("zone", (now - 1100) + ",3").commit();
		}
		// 1100 s back is under twenty minutes (1200 s), so 3 grows to 4 and the stored time is
		// rewritten to the current time.
		assertEquals(4, manager.increaseSessionDepthCount("zone"));
		assertEquals(4, settings.increaseSessionDepthCount("zone"));
		assertEquals(now + ",4", managerData.getString("zone", ""));
		assertEquals(now + ",4", settingsData.getString("zone", ""));

		for (SharedPreferences data : new SharedPreferences[] { managerData, settingsData }) {
			data.edit().putString("zone", (now - 1200) + ",3").commit();
		}
		// Exactly 1200 s back is not within the window, so the count restarts at 1.
		assertEquals(1, manager.increaseSessionDepthCount("zone"));
		assertEquals(1, settings.increaseSessionDepthCount("zone"));
		assertEquals(now + ",1", managerData.getString("zone", ""));
	}
}
