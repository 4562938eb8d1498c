/*
 * Loads custom native ads from the local network's custom placement and checks what the publisher
 * receives: a CustomAdItem with the requested bitmaps, one adDidLoad per load, an impression
 * counted once the bound view has been seen, and a click that opens the redirect fragment only
 * after that impression. load sets the listener, loads and waits until the listener holds the
 * item.
 */
package com.belbelix.androidsdk.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelix.AdNetworkHost;
import com.belbelix.androidsdk.common.util.RedirectFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adnetwork.AdNetwork.Hit;

@RunWith(RobolectricTestRunner.class)
public class BelbelixCustomTest {

	private AdNetworkHost host;

	@Before
	public void setUp() throws Exception {
		host = new AdNetworkHost();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private CustomAdItem load(BelbelixCustom custom, AdNetworkHost.Events events) throws Exception {
		custom.setAdListener(events);
		custom.loadAdForPlacement(host.activity, "custom");
		host.waitFor("adDidLoad", () -> events.item != null);
		return events.item;
	}

	@Test
	public void deliversTheBitmapsAskedFor() throws Exception {
		// Each mode uses a new controller and a new Events, so an item from one round cannot end
		// the next round's wait.
		for (String mode : new String[] {"image", "icon", "both"}) {
			BelbelixCustom custom = new BelbelixCustom();
			if (mode.equals("image")) {
				custom.requestImageOnly();
			} else if (mode.equals("icon")) {
				custom.requestIconOnly();
			} else {
				custom.requestIconAndImage();
			}
			CustomAdItem ad = load(custom, new AdNetworkHost.Events());

			assertEquals("Ad 7 headline", ad.getHeadline());
			// The image is expected for image and both, the icon for icon and both; the mode
			// string is the failure message.
			assertEquals(mode, !mode.equals("icon"), ad.getImage() != null);
			assertEquals(mode, !mode.equals("image"), ad.getIcon() != null);
		}

		// A second ad on the same controller waits for both of its own bitmaps, and comes once.
		BelbelixCustom custom = new BelbelixCustom();
		custom.requestIconAndImage();
		load(custom, new AdNetworkHost.Events());
		// A fresh Events shows that the second load reports exactly one adDidLoad, not one per
		// bitmap.
		AdNetworkHost.Events again = new AdNetworkHost.Events();
		load(custom, again);
		assertEquals(Arrays.asList("adDidLoad"), again.list);
	}

	@Test
	public void boundAdCountsItsImpressionOnceAndOpensOnClick() throws Exception {
		BelbelixCustom custom = new BelbelixCustom();
		custom.requestIconAndImage();
		CustomAdItem ad = load(custom, host.events);

		// The publisher's own view, filled from the item.
		LinearLayout view = new LinearLayout(host.activity);
		TextView title = new TextView(host.activity);
		title.setText(ad.getHeadline());
		ImageView image = new ImageView(host.activity);
		image.setImageBitmap(ad.getImage());
		view.addView(title);
		view.addView(image);
		host.activity.setContentView(view);

		// A click before bindView must not open the ad; it is reported as not shown, the second
		// event in the final list.
		ad.handleClick();
		ad.bindView(view);
		// Each poll advances the clock by 100 ms so the visibility tracker sees time pass.
		host.waitFor("impression", () -> {
			host.advance(100);
			return host.events.has("onAdImpression: Registered Ad impression successfully");
		});
		// The pause gives any duplicate impression hit time to arrive before the hits are counted.
		Thread.sleep(1200);
		List<String> impressions = new ArrayList<>();
		for (Hit hit : host.network.hits("/track/impression/")) {
			impressions.add(hit.path);
		}
		// Sorted because the two tracking hits may arrive in either order.
		Collections.sort(impressions);
		assertEquals(Arrays.asList("/track/impression/ad7", "/track/impression/ad7-measure"), impressions);
		// The early click sent no click tracking.
		assertTrue(host.network.hits("/track/click/").isEmpty());

		ad.handleClick();
		host.waitFor("redirect", () -> host.activity.getFragmentManager().findFragmentByTag("BELBELIX_REDIRECT_FRAGMENT") != null);
		RedirectFragment redirect = (RedirectFragment) host.activity.getFragmentManager().findFragmentByTag("BELBELIX_REDIRECT_FRAGMENT");
		// The redirect's web view is expected to load the ad's click URL on the local network.
		assertEquals(host.network.baseUrl() + "/click/ad7", shadowOf(redirect.extractWebView()).getLastLoadedUrl());
		assertEquals(Arrays.asList("adDidLoad",
				"onAdClick: Could not redirect to Ad because View was not shown",
				"onAdImpression: Registered Ad impression successfully",
				"onAdClick: Native Custom Ad was clicked",
				"userWillLeaveApp"), host.events.list);
	}
}
