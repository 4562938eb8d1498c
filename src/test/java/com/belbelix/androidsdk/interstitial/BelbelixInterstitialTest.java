/*
 * Drives the interstitial controller end to end under Robolectric against an AdNetworkHost and
 * checks the exact order of listener callbacks that the host records. setUp gives each test a new
 * host and a new controller, keyed and listening to host.events, and tearDown closes the host.
 * loadAndShow is the shared path: load, wait for adDidLoad, show, wait for adDidAppear, then read
 * the view holder off the newest view in the activity's content. Callbacks and images can arrive
 * after the call that causes them, so every check that follows a load or show first polls
 * host.waitFor with a predicate.
 */
package com.belbelix.androidsdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbelix.AdNetworkHost;
import com.belbelix.androidsdk.common.util.RedirectFragment;
import com.belbelix.androidsdk.interstitial.BelbelixInterstitial.InterstitialViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class BelbelixInterstitialTest {

	private AdNetworkHost host;
	private BelbelixInterstitial interstitial;

	@Before
	public void setUp() throws Exception {
		host = new AdNetworkHost();
		interstitial = new BelbelixInterstitial();
		interstitial.initWithKey("test-key");
		// Every callback lands in host.events.list, and the tests compare that list in order.
		interstitial.setAdListener(host.events);
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private InterstitialViewHolder loadAndShow(Activity activity) throws Exception {
		// The load always uses host.activity, even when the ad is then shown in another activity.
		interstitial.loadAdForPlacement(host.activity, "interstitial");
		host.waitFor("adDidLoad", () -> host.events.has("adDidLoad"));
		interstitial.showAd(activity, "interstitial");
		host.waitFor("adDidAppear", () -> host.events.has("adDidAppear"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		// This relies on the ad view being the last child added to android.R.id.content and
		// carrying its InterstitialViewHolder as its tag.
		return (InterstitialViewHolder) content.getChildAt(content.getChildCount() - 1).getTag();
	}

	private static Bitmap bitmapOf(ImageView view) {
		// Returns null until the view holds a BitmapDrawable, so waitFor can poll it while the
		// image is still loading.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void showsTheServedLayoutOverTheActivityAndCloses() throws Exception {
		InterstitialViewHolder holder = loadAndShow(host.activity);

		assertEquals("Ad 1 headline", holder.title.getText().toString());
		assertEquals("Ad 1 description", holder.description.getText().toString());
		assertEquals("Play now", holder.ctaBtn.getText().toString());
		// The image and icon may be set only after adDidAppear, so they are polled rather than
		// asserted at once.
		host.waitFor("image and icon", () -> bitmapOf(holder.image) != null && bitmapOf(holder.icon) != null);
		assertEquals(320, bitmapOf(holder.image).getWidth());
		assertEquals(48, bitmapOf(holder.icon).getHeight());

		// Captured before closing, so the test can then check that closing detached it from its
		// parent.
		View root = host.activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		holder.closeBtn.performClick();
		// Closing adds the two disappear events after the three load and show events, five in all.
		assertEquals(Arrays.asList("adDidLoad", "adWillAppear", "adDidAppear", "adWillDisappear", "adDidDisappear"), host.events.list);
		assertNull(root.getParent());

		// Shown at once, then dismissed with back: the activity stays.
		interstitial.showAd(host.activity, "interstitial");
		// showAd is called again without a new load, and the test waits for three more events (5 +
		// 3 = 8).
		host.waitFor("shown again", () -> host.events.list.size() == 8);
		host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key dismisses the ad, and the key is not passed on to finish the activity.
		assertFalse(host.activity.isFinishing());
		// Only the two dismissal events may follow the eight events recorded before the back key.
		assertEquals(Arrays.asList("adWillDisappear", "adDidDisappear"), host.events.list.subList(8, host.events.list.size()));
	}

	@Test
	public void redirectOpensTheDestination() throws Exception {
		// Shown in a second activity, which is then rotated.
		ActivityController<AdNetworkHost.HostActivity> other = Robolectric.buildActivity(AdNetworkHost.HostActivity.class).setup();
		InterstitialViewHolder holder = loadAndShow(other.get());

		holder.redirectBtn.performClick();
		RedirectFragment redirect = redirectIn(other.get());
		String destination = host.network.baseUrl() + "/click/ad1";
		// The redirect WebView must have loaded the host's base URL plus "/click/ad1".
		assertEquals(destination, shadowOf(redirect.extractWebView()).getLastLoadedUrl());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, redirect.extractWebView().getLayoutParams().height);
		assertTrue(host.events.has("userWillLeaveApp"));
		// After the redirect the ad's view hierarchy is no longer attached to any parent.
		assertNull(holder.title.getRootView().getParent());

		// After recreation the fragment is looked up again in the new activity instance and must
		// hold the same URL.
		other.recreate();
		assertEquals(destination, shadowOf(redirectIn(other.get()).extractWebView()).getLastLoadedUrl());
	}

	private RedirectFragment redirectIn(Activity activity) throws Exception {
		Supplier<RedirectFragment> redirect = () -> (RedirectFragment) activity.getFragmentManager().findFragmentByTag("BELBELIX_REDIRECT_FRAGMENT");
		// Polls until the fragment is attached and its WebView exists.
		host.waitFor("redirect", () -> redirect.get() != null && redirect.get().extractWebView() != null);
		return redirect.get();
	}

	@Test
	public void failuresLeaveTheControllerReady() throws Exception {
		// No load precedes these shows. The "invalid" placement produces a single failure event.
		interstitial.showAd(host.activity, "invalid");
		host.waitFor("invalid ad", () -> host.events.list.size() == 1);
		interstitial.showAd(host.activity, "interstitial-nolayout");
		// The layout-less placement adds adDidLoad, adWillAppear and a failure event, bringing the
		// count from 1 to 4.
		host.waitFor("no layout", () -> host.events.list.size() == 4);
		interstitial.showAd(host.activity, "interstitial");
		host.waitFor("adDidAppear", () -> host.events.has("adDidAppear"));

		// Each failure still leaves the same controller able to load and show the next placement.
		assertEquals(Arrays.asList("adDidFailToLoad: AdModel was initialized with invalid JSONObject",
				"adDidLoad", "adWillAppear", "adDidFailToLoad: Could not show Ad because no dynamic layout loaded",
				"adDidLoad", "adWillAppear", "adDidAppear"), host.events.list);
	}

	@Test
	public void reportsNoFillAndServerErrors() throws Exception {
		interstitial.loadAdForPlacement(host.activity, "empty");
		// The "empty" placement produces one adDidNotLoad event.
		host.waitFor("no fill", () -> host.events.list.size() == 1);

		// A second controller that is never given a key shares the same listener, so its event is
		// appended to the same list, making two.
		BelbelixInterstitial broken = new BelbelixInterstitial();
		broken.setAdListener(host.events);
		broken.loadAdForPlacement(host.activity, "broken");
		host.waitFor("server error", () -> host.events.list.size() == 2);

		assertEquals(Arrays.asList("adDidNotLoad: No ads for placement empty", "adDidFailToLoad: Internal server error"), host.events.list);
	}
}
