/*
 * Wraps a 20-row ArrayAdapter in BelbelixInstream and checks where ads land, what an ad row shows,
 * refills, the server configuration and image reuse in recycled rows. The instream helper builds
 * the adapter, calls setFrequency only for a non-negative start and sets the listener; load also
 * loads a placement and waits for adDidLoad on its own Events. An ad row is one with the highest
 * view type.
 */
package com.belbelix.androidsdk.instream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.belbelix.AdNetworkHost;
import com.belbelix.androidsdk.common.DynamicConfiguration;
import com.belbelix.androidsdk.common.managers.CacheManager;
import com.belbelix.androidsdk.common.managers.ImageManager;
import com.belbelix.androidsdk.instream.InstreamDynamicView.InstreamViewHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adnetwork.AdNetwork.Hit;

@RunWith(RobolectricTestRunner.class)
public class BelbelixInstreamTest {

	private AdNetworkHost host;

	@Before
	public void setUp() throws Exception {
		host = new AdNetworkHost();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private BelbelixInstream instream(int start, int frequency, AdNetworkHost.Events events) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			items.add("item " + i);
		}
		BelbelixInstream instream = new BelbelixInstream(new ArrayAdapter<>(host.activity, android.R.layout.simple_list_item_1, items));
		// A negative start leaves placement to the configured or built-in values.
		if (start >= 0) {
			instream.setFrequency(start, frequency);
		}
		instream.setAdListener(events);
		return instream;
	}

	private BelbelixInstream load(String placement, int start, int frequency) throws Exception {
		AdNetworkHost.Events events = new AdNetworkHost.Events();
		BelbelixInstream instream = instream(start, frequency, events);
		instream.loadAdForPlacement(host.activity, placement);
		host.waitFor("adDidLoad", () -> events.has("adDidLoad"));
		return instream;
	}

	/** The ad rows among the first 20, placing ads from the pool as a scrolling list does. */
	private static List<Integer> adPositions(BelbelixInstream instream) {
		List<Integer> ads = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			if (instream.getItemViewType(i) == instream.getViewTypeCount() - 1) {
				ads.add(i);
			}
		}
		return ads;
	}

	@Test
	public void placesShowsRefillsAndOpensAds() throws Exception {
		ListView list = new ListView(host.activity);
		host.activity.setContentView(list);
		BelbelixInstream instream = instream(2, 3, host.events);
		list.setAdapter(instream);
		instream.loadAdForPlacement(host.activity, "feed");
		host.waitFor("adDidLoad", () -> host.events.has("adDidLoad"));

		// The ListView lays out rows during looper passes, so the wait polls until row 2 carries
		// an instream view holder.
		host.waitFor("ad row", () -> list.getChildCount() > 3 && list.getChildAt(2).getTag() instanceof InstreamViewHolder);
		View adRow = list.getChildAt(2);
		InstreamViewHolder holder = (InstreamViewHolder) adRow.getTag();
		assertEquals("Ad 2 headline", holder.title.getText().toString());
		assertEquals("Ad 2 description", holder.description.getText().toString());
		assertEquals("Install", holder.ctaBtn.getText().toString());
		host.waitFor("images", () -> holder.image.getDrawable() instanceof BitmapDrawable && holder.icon.getDrawable() instanceof BitmapDrawable);
		// Row 2 is an ad, so feed item 2 has moved to position 3 and getItem(2) gives null.
		assertEquals("item 2", instream.getItem(3));
		assertNull(instream.getItem(2));

		// 4 ads came: placing the third leaves one, which asks the server for more.
		assertEquals(Arrays.asList(2, 6, 10, 14), adPositions(instream));
		// The second event is the refill's adDidLoad; after it a fifth ad takes row 18.
		host.waitFor("refill", () -> host.events.list.size() == 2);
		assertEquals(Arrays.asList(2, 6, 10, 14, 18), adPositions(instream));
		List<Hit> requests = host.network.hits("/requests");
		assertEquals(4, new JSONObject(requests.get(0).body).getJSONObject("placement").getInt("slots"));
		assertEquals(3, new JSONObject(requests.get(1).body).getJSONObject("placement").getInt("slots"));

		// A click counts once the row has been on screen for the minimum time.
		host.waitFor("impression", () -> {
			host.advance(100);
			// Waiting for ad2's impression hit makes sure the click comes after the row has
			// counted as seen.
			return !host.network.hits("/track/impression/ad2").isEmpty();
		});
		adRow.performClick();
		// Checked right after performClick, so the event is expected to be recorded during the
		// click itself.
		assertTrue(host.events.has("userWillLeaveApp"));
	}

	@Test
	public void adsGoAtTheStartAndEveryFrequencyRowsAfter() throws Exception {
		BelbelixInstream late = load("feed", 7, 3);
		// Start 7, frequency 3: ads at 7 and 11; items below 7 keep their index, item 7 moves to 8
		// and item 10 to 12, one place per ad above it.
		assertEquals(Arrays.asList(7, 11), adPositions(late).subList(0, 2));
		assertEquals("item 6", late.getItem(6));
		assertEquals("item 7", late.getItem(8));
		assertEquals("item 10", late.getItem(12));

		// Frequency 0 places a single ad among the first 20 rows, at the start.
		BelbelixInstream single = load("feed", 1, 0);
		assertEquals(Arrays.asList(1), adPositions(single));
	}

	@Test
	public void keepsAndUsesANewerServerConfiguration() throws Exception {
		BelbelixInstream first = load("feed-configured", -1, 0);
		// This load started with the built-in values: the first ad at 1, then 5 rows between ads.
		assertEquals(Arrays.asList(1, 7), adPositions(first).subList(0, 2));
		String stored = host.activity.getSharedPreferences("BelbelixPrefs", Context.MODE_PRIVATE).getString("DynamicConf", "");
		assertEquals(2, new JSONObject(stored).getInt("VERSION"));

		// This load reads the stored configuration: the first ad at 3, then two feed rows between
		// ads, and its request carries the stored version.
		BelbelixInstream second = load("feed-configured", -1, 0);
		assertEquals(Arrays.asList(3, 6), adPositions(second).subList(0, 2));
		List<Hit> requests = host.network.hits("/requests");
		assertEquals(2, new JSONObject(requests.get(requests.size() - 1).body).getInt("dynamicConfVersion"));
		// The stored minimum visible time is 500; the -1 would give the built-in default only if
		// the value were missing.
		assertEquals(500, DynamicConfiguration.getInt("feed-configured", DynamicConfiguration.Settings.VISIBILITY_MIN_TIME, -1));

		// Loading the same adapter again applies the configured start again.
		second.setAdListener(host.events);
		second.loadAdForPlacement(host.activity, "feed-configured");
		host.waitFor("reload", () -> host.events.has("adDidLoad"));
		assertEquals(Arrays.asList(3, 6), adPositions(second).subList(0, 2));
	}

	@Test
	public void aReusedRowImageKeepsTheImageItWasLastGiven() throws Exception {
		String cached = host.network.baseUrl() + "/images/a.png?w=4&h=4&c=ff0000";
		String pending = host.network.baseUrl() + "/images/b.png?w=8&h=8&c=00ff00";
		// Without a target view this load only fills the memory cache.
		ImageManager.loadImageInto(cached);
		host.waitFor("cached image", () -> CacheManager.getBitmapFromMemCache(cached) != null);

		FrameLayout row = new FrameLayout(host.activity);
		ImageView image = new ImageView(host.activity);
		row.addView(image);
		// The pending load starts first but finishes later; the cached image given second must
		// win, as when a recycled row is rebound.
		ImageManager.loadImageInto(pending, image);
		ImageManager.loadImageInto(cached, image);
		// Once the pending bitmap is cached its load has finished, so a late write to the view
		// would already have happened.
		host.waitFor("pending image", () -> CacheManager.getBitmapFromMemCache(pending) != null);
		assertSame(CacheManager.getBitmapFromMemCache(cached), ((BitmapDrawable) image.getDrawable()).getBitmap());
	}
}
