/*
 * Runs the interstitial against the local ad network and checks what leaves the SDK: key, sandbox
 * flag and user data in the JSON request bodies, the log tag and level, and the single error
 * report sent when a loaded ad has no layout to show. Each test gets a fresh host in setUp, and
 * tearDown releases it and clears the static SDK settings a test changed.
 */
package com.belbelix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.belbelix.AdNetworkHost;
import com.belbelix.androidsdk.interstitial.BelbelixInterstitial;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import adnetwork.AdNetwork.Hit;

@RunWith(RobolectricTestRunner.class)
public class BelbelixTest {

	private AdNetworkHost host;

	@Before
	public void setUp() throws Exception {
		host = new AdNetworkHost();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	/**
	 * Counts the events first and waits for at least one more, so it returns on any outcome,
	 * including a no-ads message, not only on adDidLoad.
	 */
	private void load(String placement) throws Exception {
		int events = host.events.list.size();
		BelbelixInterstitial interstitial = new BelbelixInterstitial();
		interstitial.setAdListener(host.events);
		interstitial.loadAdForPlacement(host.activity, placement);
		host.waitFor(placement, () -> host.events.list.size() > events);
	}

	@Test
	public void settingsGoIntoTheRequestsAndTheLog() throws Exception {
		BelbelixInterstitial interstitial = new BelbelixInterstitial();
		interstitial.initWithKey("key-123");
		interstitial.setSandbox(true);
		interstitial.setLogger(true, "WARN");
		BelbelixUser.setYearOfBirth(1990);
		BelbelixUser.setGender("female");
		load("interstitial");
		// Clearing the user fields between the two loads lets the second request show that null
		// values are left out of the user object.
		BelbelixUser.setYearOfBirth(null);
		BelbelixUser.setGender(null);
		// Placement empty returns no ads; its message is what the log assertion below looks for.
		load("empty");

		// Relies on requests being listed in the order sent: index 0 is the interstitial load,
		// index 1 the empty one.
		List<Hit> requests = host.network.hits("/requests");
		assertEquals("key-123", requests.get(0).headers.getFirst("Authorization"));
		JSONObject first = new JSONObject(requests.get(0).body);
		assertTrue(first.getJSONObject("meta").getBoolean("sandbox"));
		assertEquals("3.2.4", first.getJSONObject("meta").getString("sdkVersion"));
		assertEquals(1990, first.getJSONObject("user").getInt("yob"));
		assertEquals("female", first.getJSONObject("user").getString("gender"));
		JSONObject user = new JSONObject(requests.get(1).body).getJSONObject("user");
		assertFalse(user.has("yob"));
		assertFalse(user.has("gender"));

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Belbelix");
		assertTrue(logs.stream().anyMatch(log -> log.msg.contains("Could not fetch a Native Ad: No ads for placement empty")));
		// With the logger set to WARN, every entry under the tag must be at that level, the no-ads
		// message included.
		assertTrue(logs.stream().allMatch(log -> log.type == Log.WARN));
	}

	@Test
	public void showWithNoLayoutSendsOneErrorReport() throws Exception {
		BelbelixInterstitial interstitial = new BelbelixInterstitial();
		interstitial.initWithKey("key-123");
		interstitial.setAdListener(host.events);
		interstitial.loadAdForPlacement(host.activity, "interstitial-nolayout");
		host.waitFor("adDidLoad", () -> host.events.has("adDidLoad"));
		interstitial.showAd(host.activity, "interstitial-nolayout");
		host.waitFor("error report", () -> !host.network.hits("/errors").isEmpty());

		// The pause gives a duplicate report time to arrive, so the count of one below means
		// something.
		Thread.sleep(300);
		List<Hit> reports = host.network.hits("/errors");
		assertEquals(1, reports.size());
		JSONObject event = new JSONObject(reports.get(0).body);
		assertEquals("Failed to create dynamic layout", event.getString("message"));
		assertEquals("error", event.getString("level"));
		JSONObject tags = event.getJSONObject("tags");
		assertEquals("BelbelixInterstitial", tags.getString("Caller"));
		assertEquals("req-1", tags.getString("RequestId"));
		assertEquals("key-123", tags.getString("API Key"));
		// A show that fails to build its layout must not report adDidAppear.
		assertFalse(host.events.has("adDidAppear"));
	}

	@Test
	public void appNameReadsALabelGivenAsText() {
		// The manifest gives the label as text, not as a string resource.
		assertEquals("Syvinex", Belbelix.getDeviceInfo().getAppName());
	}
}
