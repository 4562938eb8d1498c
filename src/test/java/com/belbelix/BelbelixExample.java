/*
 * Drives one full interstitial round: set a key and listener, load, show, then wait for the images
 * before printing and saving. Loading, showing and image fetching finish asynchronously, so each
 * step waits for the event the next one depends on. The finally block closes the host even when a
 * step fails.
 */
package com.belbelix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.androidsdk.interstitial.BelbelixInterstitial;
import com.belbelix.androidsdk.interstitial.BelbelixInterstitial.InterstitialViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import adnetwork.AdNetwork.Hit;

/**
 * Example, not a test: the belbelix SDK against the local stand-in of the ad network. It loads
 * and shows an interstitial in an activity, prints the listener's events and what reached the
 * stand-in, and saves the screen to target/belbelix-interstitial.png.
 * Run with: mvn test -Dtest=BelbelixExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BelbelixExample {

	@Test
	public void run() throws Exception {
		AdNetworkHost host = new AdNetworkHost();
		try {
			System.out.println("Ad network stand-in at " + host.network.baseUrl());
			BelbelixInterstitial interstitial = new BelbelixInterstitial();
			interstitial.initWithKey("example-key");
			interstitial.setAdListener(host.events);
			interstitial.loadAdForPlacement(host.activity, "interstitial");
			// Waits until the listener records adDidLoad, so showAd runs only after the load has
			// been reported.
			host.waitFor("adDidLoad", () -> host.events.has("adDidLoad"));
			interstitial.showAd(host.activity, "interstitial");
			host.waitFor("adDidAppear", () -> host.events.has("adDidAppear"));
			ViewGroup content = host.activity.findViewById(android.R.id.content);
			// Expects the interstitial's root view to be the first child of the content view, with
			// its view holder as the tag; the cast fails otherwise.
			InterstitialViewHolder holder = (InterstitialViewHolder) content.getChildAt(0).getTag();
			// Without this wait the screenshot could be taken before the image and icon are set.
			host.waitFor("the ad's images", () -> holder.image.getDrawable() != null && holder.icon.getDrawable() != null);

			System.out.println("Listener events: " + host.events.list);
			System.out.println("The stand-in received:");
			for (Hit hit : host.network.hits()) {
				String line = hit.toString();
				// Lines are cut to 160 characters plus an ellipsis so long request bodies do not
				// flood the output.
				System.out.println("  " + (line.length() > 160 ? line.substring(0, 160) + "..." : line));
			}

			View screen = host.activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/belbelix-interstitial.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved to target/belbelix-interstitial.png");
		} finally {
			// close waits for running image loads and resets the SDK's static settings, so later
			// tests start from defaults.
			host.close();
		}
	}
}
