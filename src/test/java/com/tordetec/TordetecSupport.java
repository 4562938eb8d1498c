package com.tordetec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordetec.appsponsorsdk.IVideoAdListener;
import com.tordetec.appsponsorsdk.PopupAdListener;
import com.tordetec.appsponsorsdk.utils.IOUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.apache.http.client.methods.HttpPost;

import adnetwork.AdNetwork;

/**
 * Runs the tordetec SDK against the local ad network stand-in.
 */
public class TordetecSupport {

	/** Starts the stand-in and points the SDK's bidder at it. */
	public static AdNetwork startNetwork() throws IOException {
		AdNetwork network = new AdNetwork().start();
		System.setProperty("tordetec.bidder", network.baseUrl());
		return network;
	}

	/** Sends the bid request as the SDK builds it and returns the answer's body ("" for none). */
	public static String send(HttpPost post) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) post.getURI().toURL().openConnection();
		// Setting doOutput turns the connection into a POST. Only the entity's bytes are sent, and
		// headers set on the HttpPost are not copied.
		connection.setDoOutput(true);
		post.getEntity().writeTo(connection.getOutputStream());
		// 204 has no body and maps to "". Any error status makes getInputStream throw an
		// IOException.
		return connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT ? "" : IOUtils.toString(connection.getInputStream());
	}

	/** Runs the main looper until done holds (background tasks post their results to it), 10 s at most. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about 10 s. When time runs out it returns silently, so
		// callers must assert afterwards.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A last run delivers what was posted after the final check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The SDK's public listener calls, in order. */
	public static class Events extends ArrayList<String> implements PopupAdListener, IVideoAdListener {
		@Override public void popoverDidFailToLoadWithError(Exception ex) { add("popoverDidFailToLoadWithError " + ex); }
		@Override public void willAppear() { add("willAppear"); }
		@Override public void willDisappear(DisappearReason reason) { add("willDisappear " + reason); }
		@Override public void didCacheInterstitial() { add("didCacheInterstitial"); }
		@Override public void onRewardedAdFinished() { add("onRewardedAdFinished"); }
		@Override public void onAdStartPlay() { add("onAdStartPlay"); }
		@Override public void onVideoAdsClick() { add("onVideoAdsClick"); }
		@Override public void onVideoAdsFinishPlaying() { add("onVideoAdsFinishPlaying"); }
	}
}
