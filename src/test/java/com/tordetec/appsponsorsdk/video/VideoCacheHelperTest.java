/*
 * Checks that VideoCacheHelper downloads a video into the appsponsors folder on external storage
 * and reports through its listener. The first test then shows that VideoAdActivity with
 * cacheRequired plays that file without a second download. The second shows that a dropped
 * connection and a 404 leave no file, and that the error reaches the listener on the main thread.
 */
package com.tordetec.appsponsorsdk.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import com.tordetec.TordetecSupport;
import com.tordetec.appsponsorsdk.activity.VideoAdActivity;
import com.tordetec.appsponsorsdk.model.VideoAdActivityEntity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class VideoCacheHelperTest {
	private AdNetwork network;

	@Before
	public void setUp() throws Exception {
		network = TordetecSupport.startNetwork();
		// The helper writes under Environment.getExternalStorageDirectory(), which needs the
		// shadow state mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		network.stop();
	}

	@Test
	public void downloadsTheVideoAndPlaysTheCachedFile() throws Exception {
		String url = network.baseUrl() + "/video/tordetec-ad.mp4";
		final List<String> calls = new ArrayList<>();
		new VideoCacheHelper(url, new VideoCacheHelperListener() {
			@Override public void onFileReady() { calls.add("onFileReady"); }
			@Override public void onFileReadyToPlay(Uri uri) { calls.add("onFileReadyToPlay"); }
			@Override public void onCacheError(int errorCode) { calls.add("onCacheError " + errorCode); }
			@Override public void onNoCacheFileFound() { calls.add("onNoCacheFileFound"); }
		}, true);
		TordetecSupport.await(() -> calls.contains("onFileReady"));
		// An exact list, so onFileReadyToPlay and onNoCacheFileFound must not have been called in
		// this run.
		assertEquals(List.of("onCacheError 1", "onFileReady"), calls);
		File[] cached = new File(Environment.getExternalStorageDirectory(), "appsponsors").listFiles();
		assertEquals(1, cached.length);
		// AdNetwork answers any /video/ path with 2048 bytes, so the whole body reached the file.
		assertEquals(2048, cached[0].length());

		VideoAdActivityEntity entity = new VideoAdActivityEntity();
		entity.setVideoSrcUrl(url);
		entity.setVideoDuration(20);
		entity.setCacheRequired(true);
		entity.setVideoLatencyCheckOkay(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAdActivity.class)
				.putExtra(VideoAdActivity.APS_VIDEO_ACTIVITY_ENTITY_KEY, entity);
		VideoAdActivity activity = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowVideoView player = Shadow.extract((VideoView) activity.findViewById(17));
		// The activity plays the cached file's path instead of the URL.
		assertEquals(cached[0].getPath(), player.getVideoURIString());
		// One /video/ request in all: the download above, none by the activity.
		assertEquals(1, network.hits("/video/").size());
	}

	@Test
	public void failedDownloadsCacheNothingAndReportOnTheMainThread() throws Exception {
		// Port 0 lets the system pick a free port, read back when the URL is built.
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Sends part of a video, then the connection drops.
		cut.createContext("/", exchange -> {
			// A length of 0 sends the body chunked, so the headers give the client no length to
			// check against.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[1024]);
			exchange.getResponseBody().flush();
			throw new IOException("dropped");
		});
		cut.start();
		final List<String> calls = new ArrayList<>();
		VideoCacheHelperListener listener = new VideoCacheHelperListener() {
			@Override public void onFileReady() { calls.add("onFileReady"); }
			@Override public void onFileReadyToPlay(Uri uri) { calls.add("onFileReadyToPlay"); }
			// Adds a marker when called off the main looper, so the exact list below also proves
			// the thread.
			@Override public void onCacheError(int errorCode) { calls.add("onCacheError " + errorCode + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread")); }
			@Override public void onNoCacheFileFound() { calls.add("onNoCacheFileFound"); }
		};
		// Downloads run one at a time, so the second one's answer comes after the cut one is over.
		new VideoCacheHelper("http://127.0.0.1:" + cut.getAddress().getPort() + "/video/cut.mp4", listener, false);
		// AdNetwork answers 404 here, as the path is neither a video, an image nor a tracker.
		new VideoCacheHelper(network.baseUrl() + "/missing.mp4", listener, false);
		TordetecSupport.await(() -> calls.size() == 3);
		cut.stop(0);
		// Two onNoCacheFileFound calls, then a single onCacheError 2, all on the main thread.
		assertEquals(List.of("onNoCacheFileFound", "onNoCacheFileFound", "onCacheError 2"), calls);
		// The 1024 bytes received before the drop are not left behind as a file.
		assertEquals(0, new File(Environment.getExternalStorageDirectory(), "appsponsors").listFiles().length);
	}
}
