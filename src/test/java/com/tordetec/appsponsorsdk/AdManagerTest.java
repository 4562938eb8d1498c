/*
 * Checks AdManager's bid request end to end against the local AdNetwork, which is started before
 * and stopped after each test. It covers the URL and content type of the HttpPost and the JSON
 * fields the network received. It also covers what JsonResponseFactory parses from the answers for
 * a popup zone, a video zone and an unknown zone.
 */
package com.tordetec.appsponsorsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.tordetec.TordetecSupport;
import com.tordetec.appsponsorsdk.json.AdMetadataObject;
import com.tordetec.appsponsorsdk.json.ExternalArgsObject;
import com.tordetec.appsponsorsdk.json.JsonResponseFactory;
import com.tordetec.appsponsorsdk.json.ParseException;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	private AdNetwork network;

	@Before
	public void setUp() throws Exception {
		network = TordetecSupport.startNetwork();
	}

	@After
	public void tearDown() {
		network.stop();
	}

	@Test
	public void bidRequestReachesTheBidderAndItsAnswerParses() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		AdManager manager = new AdManager(activity);
		LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(2.25);
		// A known GPS fix puts lat 48.5 into the request. Clearing the fix later shows that the
		// field is left out when no location is known.
		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		manager.setAppInfoPairs(new LinkedList<>(List.of(new BasicNameValuePair("pf", "android"))));
		manager.setAppendParameters(new LinkedList<>(List.of(new BasicNameValuePair("pub_uid", "u1"))));
		// The trailing comma is dropped and non-ASCII keywords pass unchanged, so the sent value
		// is "sport,музыка".
		manager.setKeywords("sport,музыка,");
		manager.setTestMode(true);
		// Two calls for the popup zone make its session depth "2" in the request.
		manager.increaseSessionDepthCount("popup");
		manager.increaseSessionDepthCount("popup");

		HttpPost post = manager.serverRequest("popup");
		// startNetwork set the bidder property to the network's base URL, so the request goes to
		// its /2/bid path.
		assertEquals(network.baseUrl() + "/2/bid", post.getURI().toString());
		assertEquals("application/json; charset=UTF-8", post.getEntity().getContentType().getValue());
		JsonResponseFactory factory = new JsonResponseFactory();
		AdMetadataObject ad = factory.parseCachedResponse(TordetecSupport.send(post));

		// The body logged for the first /2/bid hit is the JSON the manager sent. Every field is
		// read as a string, so the depth, the test flag and the coordinates are sent as text.
		JSONObject sent = new JSONObject(network.hits("/2/bid").get(0).body);
		assertEquals("popup", sent.getString("zid"));
		assertEquals("2", sent.getString("sd"));
		assertEquals("1", sent.getString("test"));
		assertEquals("sport,музыка", sent.getString("keywords"));
		assertEquals("48.5", sent.getString("lat"));
		assertEquals("u1", sent.getString("pub_uid"));
		assertEquals("android", sent.getString("pf"));
		assertEquals("Android", sent.getString("os"));
		assertEquals("1", sent.getString("instl"));
		// tz must be a sign followed by four digits. Width and height only need to be positive,
		// since they come from the emulated screen.
		assertTrue(sent.getString("tz").matches("[+-]\\d{4}"));
		assertTrue(Float.parseFloat(sent.getString("width")) > 0 && Float.parseFloat(sent.getString("height")) > 0);

		// The popup answer is 320x480, landscape, with win and click URLs on the network's base
		// URL.
		assertTrue(ad.getHtml().contains("Tordetec popup ad"));
		assertEquals(320, ad.getWidth());
		assertEquals(480, ad.getHeight());
		assertEquals("landscape", ad.getOrientation());
		assertEquals(network.baseUrl() + "/win/tordetec?zid=popup", ad.getWinUrl());
		assertEquals(network.baseUrl() + "/tordetec/click/popup?zid=popup", ad.getClickUrl());

		shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		// The video answer carries its details in external args, which a second parse turns into
		// the media file, duration, max latency and the tracking URLs.
		AdMetadataObject video = factory.parseCachedResponse(TordetecSupport.send(manager.serverRequest("video")));
		ExternalArgsObject args = factory.parseExternalArgs(video.getExternalArgs());
		assertEquals(network.baseUrl() + "/video/tordetec-ad.mp4", args.getVastMediaFile());
		assertEquals(20, args.getVastDuration());
		assertEquals(800, args.getVastMaxLatency());
		// The second bid, sent after the fix was cleared, has no lat key.
		assertFalse(new JSONObject(network.hits("/2/bid").get(1).body).has("lat"));
		assertEquals(network.baseUrl() + "/track/tordetec/25", args.getTrackUrls().getString("vast_track_url_videoStateTrack25"));
		assertEquals(3, args.getTrackUrls().length());
		assertEquals(network.baseUrl() + "/track/tordetec/end", args.getVastTrackUrlEnd());

		// For an unknown zone the answer is empty, and parsing it must throw ParseException.
		try {
			factory.parseCachedResponse(TordetecSupport.send(manager.serverRequest("unknown")));
			fail("an empty answer parsed");
		} catch (ParseException expected) {
		}
	}
}
