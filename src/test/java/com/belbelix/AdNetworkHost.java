package com.belbelix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.belbelix.androidsdk.Belbelix;
import com.belbelix.androidsdk.BelbelixUser;
import com.belbelix.androidsdk.common.managers.ImpressionManager;
import com.belbelix.androidsdk.custom.BelbelixCustomListener;
import com.belbelix.androidsdk.custom.CustomAdItem;
import com.belbelix.androidsdk.instream.BelbelixInstreamListener;
import com.belbelix.androidsdk.interstitial.BelbelixInterstitialListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import adnetwork.AdNetwork;

/**
 * What the belbelix tests and the example share: the ad network stand-in with the SDK pointed at
 * it, an activity of their own, a listener that records the SDK's events, and a wait that runs
 * the main looper while the SDK's tasks work.
 */
public class AdNetworkHost {

	public static class HostActivity extends Activity {
	}

	public final AdNetwork network;
	public final Activity activity;
	public final Events events = new Events();

	public AdNetworkHost() throws IOException {
		network = new AdNetwork().start();
		// Sends the SDK's requests and its error reports to the local network; BelbelixTest reads
		// the reports back from /errors.
		System.setProperty("belbelix.server", network.baseUrl());
		System.setProperty("belbelix.errors", network.baseUrl() + "/errors");
		activity = Robolectric.buildActivity(HostActivity.class).setup().get();
		// The SDK's state is static and outlives a test: start it again on this activity.
		Belbelix.initialize(activity);
	}

	public void close() throws InterruptedException {
		// Image loads still running finish against this network, not fail in a later test.
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Both running and queued tasks in the shared AsyncTask pool must be finished.
		waitFor("image loads", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
		// One more idle delivers what those tasks posted to the main looper before the network
		// stops.
		shadowOf(Looper.getMainLooper()).idle();
		network.stop();
		// Every static setting a test can change is reset here, so the next test does not inherit
		// it.
		ImpressionManager.reset();
		Belbelix.setKey(null);
		Belbelix.setSandbox(false);
		Belbelix.setLogger(false, null);
		BelbelixUser.setYearOfBirth(null);
		BelbelixUser.setGender(null);
	}

	/** Runs the main looper until done holds, for at most 10 s. */
	public void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// 10000 ms is the 10 s limit; at 20 ms per pass, that is roughly 500 passes at most.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets the condition see what finished tasks have posted to the main
			// thread.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The message lists recorded events and network hits, which shows how far the flow
				// got before it stalled.
				throw new AssertionError("Timed out waiting for " + what + "; events " + events.list + "; hits " + network.hits());
			}
			// The pause gives background tasks time to finish between looper runs.
			Thread.sleep(20);
		}
	}

	/** Lets time pass for the visibility tracker, which reads SystemClock. */
	public void advance(long millis) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
	}

	public static class Events implements BelbelixInterstitialListener, BelbelixInstreamListener, BelbelixCustomListener {
		/**
		 * Copy-on-write because SDK callbacks add entries while waitFor and the failure message
		 * read the list.
		 */
		public final List<String> list = new CopyOnWriteArrayList<>();
		/**
		 * Volatile so the test's wait condition sees the item as soon as the callback stores it.
		 */
		public volatile CustomAdItem item;

		public boolean has(String event) {
			return list.contains(event);
		}

		@Override public void adDidLoad() { list.add("adDidLoad"); }
		/**
		 * Both load callbacks record the same text, so tests wait on one name whatever the ad
		 * type.
		 */
		@Override public void adDidLoad(CustomAdItem ad) { item = ad; list.add("adDidLoad"); }
		@Override public void adDidNotLoad(String message) { list.add("adDidNotLoad: " + message); }
		@Override public void adDidFailToLoad(Exception e) { list.add("adDidFailToLoad: " + e.getMessage()); }
		@Override public void userWillLeaveApp() { list.add("userWillLeaveApp"); }
		@Override public void adWillAppear() { list.add("adWillAppear"); }
		@Override public void adDidAppear() { list.add("adDidAppear"); }
		@Override public void adWillDisappear() { list.add("adWillDisappear"); }
		@Override public void adDidDisappear() { list.add("adDidDisappear"); }
		@Override public void onAdImpression(String message) { list.add("onAdImpression: " + message); }
		@Override public void onAdClick(String message) { list.add("onAdClick: " + message); }
	}
}
