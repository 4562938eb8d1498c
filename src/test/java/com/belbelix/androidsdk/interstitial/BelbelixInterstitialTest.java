package com.belbelix.androidsdk.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BelbelixInterstitialTest {

	private AdNetworkHost host;
	private BelbelixInterstitial interstitial;

	@Before
	public void setUp() throws Exception {
		host = new AdNetworkHost();
		interstitial = new BelbelixInterstitial();
		interstitial.initWithKey("test-key");
		interstitial.setAdListener(host.events);
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private InterstitialViewHolder loadAndShow() throws Exception {
		interstitial.loadAdForPlacement(host.activity, "interstitial");
		host.waitFor("adDidLoad", () -> host.events.has("adDidLoad"));
		interstitial.showAd(host.activity, "interstitial");
		host.waitFor("adDidAppear", () -> host.events.has("adDidAppear"));
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		return (InterstitialViewHolder) content.getChildAt(content.getChildCount() - 1).getTag();
	}

	private static Bitmap bitmapOf(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	@Test
	public void showsTheServedLayoutOverTheActivityAndCloses() throws Exception {
		InterstitialViewHolder holder = loadAndShow();

		assertEquals("Ad 1 headline", holder.title.getText().toString());
		assertEquals("Ad 1 description", holder.description.getText().toString());
		assertEquals("Play now", holder.ctaBtn.getText().toString());
		host.waitFor("image and icon", () -> bitmapOf(holder.image) != null && bitmapOf(holder.icon) != null);
		assertEquals(320, bitmapOf(holder.image).getWidth());
		assertEquals(48, bitmapOf(holder.icon).getHeight());

		View root = host.activity.<ViewGroup>findViewById(android.R.id.content).getChildAt(0);
		holder.closeBtn.performClick();
		assertEquals(Arrays.asList("adDidLoad", "adWillAppear", "adDidAppear", "adWillDisappear", "adDidDisappear"), host.events.list);
		assertNull(root.getParent());
	}

	@Test
	public void redirectOpensTheDestination() throws Exception {
		InterstitialViewHolder holder = loadAndShow();

		holder.redirectBtn.performClick();
		host.waitFor("redirect", () -> host.activity.getFragmentManager().findFragmentByTag("BELBELIX_REDIRECT_FRAGMENT") != null);

		RedirectFragment redirect = (RedirectFragment) host.activity.getFragmentManager().findFragmentByTag("BELBELIX_REDIRECT_FRAGMENT");
		String destination = host.network.baseUrl() + "/click/ad1";
		assertEquals(destination, shadowOf(redirect.extractWebView()).getLastLoadedUrl());
		assertTrue(host.events.has("userWillLeaveApp"));
		assertNull(holder.title.getRootView().getParent());
	}

	@Test
	public void reportsNoFillAndServerErrors() throws Exception {
		interstitial.loadAdForPlacement(host.activity, "empty");
		host.waitFor("no fill", () -> host.events.list.size() == 1);

		BelbelixInterstitial broken = new BelbelixInterstitial();
		broken.setAdListener(host.events);
		broken.loadAdForPlacement(host.activity, "broken");
		host.waitFor("server error", () -> host.events.list.size() == 2);

		assertEquals(Arrays.asList("adDidNotLoad: No ads for placement empty", "adDidFailToLoad: Internal server error"), host.events.list);
	}
}
