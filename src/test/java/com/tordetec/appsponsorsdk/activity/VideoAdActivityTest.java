/*
 * Runs VideoAdActivity under Robolectric against a local AdNetwork server, standing in for the
 * player with a shadow MediaPlayer, and checks the callbacks, the progress messages and the
 * tracker and win URLs the activity hits. setUp registers a VideoAdMessageDispatcher with
 * MessageCenter instance 2, and every entity here carries controller id 2. Progress values collect
 * in progress and named callbacks in events, in arrival order. startAndPrepare sets controller and
 * mediaPlayer, so it must run before clickClose or any test that reads them.
 */
package com.tordetec.appsponsorsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tordetec.TordetecSupport;
import com.tordetec.appsponsorsdk.messaging.MessageCenter;
import com.tordetec.appsponsorsdk.messaging.VideoAdMessageDispatcher;
import com.tordetec.appsponsorsdk.model.VideoAdActivityEntity;
import com.tordetec.appsponsorsdk.model.message.VideoAdMessage;
import com.tordetec.appsponsorsdk.view.CloseButton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import adnetwork.AdNetwork;

@RunWith(RobolectricTestRunner.class)
public class VideoAdActivityTest {
	private AdNetwork network;
	/**
	 * One list for every named callback: the dispatcher's own listener adds to it, and it is also
	 * set as the video and popup listener, so assertions check the merged order.
	 */
	private final TordetecSupport.Events events = new TordetecSupport.Events();
	/**
	 * Holds the object of each video progress message, one entry per tick of the activity's
	 * progress loop.
	 */
	private final List<Object> progress = new ArrayList<>();
	private VideoAdMessageDispatcher dispatcher;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test, so each hits count starts from zero.
		network = TordetecSupport.startNetwork();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dispatcher = new VideoAdMessageDispatcher(new VideoAdMessageDispatcher.VideoAdMessageListener() {
			@Override public void onAdWillDisappear() { events.add("onAdWillDisappear"); }
			@Override public void onFinishPlaying() { events.add("onFinishPlaying"); }
			@Override public void onVideoProgress(MessageCenter.IMessage message) { progress.add(message.getObject()); }
			@Override public void onLongVideoLatencyBackToStatic(MessageCenter.IMessage message) { events.add("backToStatic"); }
		});
		dispatcher.setVideoAdMessageListener(events);
		dispatcher.setPopupAdMessageListener(events);
		// Registered only for VideoAdMessage, under number 2, the same id the entities name with
		// setControllerId(2).
		MessageCenter.getInstance(2).registerMessageReceiver(dispatcher, VideoAdMessage.class);
	}

	@After
	public void tearDown() {
		network.stop();
	}

	/**
	 * Set by startAndPrepare and read by clickClose and the tests.
	 */
	private ActivityController<VideoAdActivity> controller;
	private MediaPlayer mediaPlayer;

	/** Starts the video ad as a caller does and lets the host's player get ready with a 20 s video. */
	private ShadowVideoView startAndPrepare() throws Exception {
		String base = network.baseUrl();
		VideoAdActivityEntity entity = new VideoAdActivityEntity();
		entity.setVideoSrcUrl(base + "/video/tordetec-ad.mp4");
		// 20 s matches the 20000 ms media registered below; each second of playback then reports 5
		// more, as 1 of 20 s is 5%.
		entity.setVideoDuration(20);
		entity.setVideoLatencyCheckOkay(true);
		entity.setRewardedAd(true);
		entity.setWinUrl(base + "/win/tordetec?zid=video");
		// Both keys carry the videoStateTrack prefix; the 50 tracker falls due by 10 s, inside the
		// window startAndPrepare idles.
		entity.setTrackUrlString(new JSONObject().put("vast_track_url_videoStateTrack25", base + "/track/tordetec/25")
				.put("vast_track_url_videoStateTrack50", base + "/track/tordetec/50").toString());
		entity.setTrackEndUrl(base + "/track/tordetec/end");
		entity.setClickUrl(base + "/tordetec/click/video?zid=video");
		entity.setControllerId(2);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoAdActivity.class)
				.putExtra(VideoAdActivity.APS_VIDEO_ACTIVITY_ENTITY_KEY, entity);
		controller = Robolectric.buildActivity(VideoAdActivity.class, intent).setup();
		// The activity requests landscape by the time setup returns.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
		// View id 17 holds the VideoView the activity plays into; clickClose searches its parent
		// for the close button.
		ShadowVideoView player = Shadow.extract(controller.get().findViewById(17));
		assertEquals(entity.getVideoSrcUrl(), player.getVideoURIString());

		// The shadow MediaPlayer can only prepare a data source that has media info registered;
		// "ad" gets 20000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("ad"), new ShadowMediaPlayer.MediaInfo(20000, 0));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource("ad");
		mediaPlayer.prepare();
		mediaPlayer.start();
		// Calls the VideoView's prepared callback by hand, which starts playback reporting and the
		// progress loop.
		player.getOnPreparedListener().onPrepared(mediaPlayer);
		// 10.5 s rather than 10 s ensures the tick due at 10 s has run: ten ticks, 5 through 50.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
		assertEquals(List.of(5, 10, 15, 20, 25, 30, 35, 40, 45, 50), progress);
		return player;
	}

	/**
	 * Clicks every CloseButton beside the player and does nothing if there is none.
	 */
	private void clickClose() {
		ViewGroup container = (ViewGroup) controller.get().findViewById(17).getParent();
		for (int i = 0; i < container.getChildCount(); i++) {
			if (container.getChildAt(i) instanceof CloseButton) {
				container.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void playsTheVideoReportsItsProgressOnceAndCloses() throws Exception {
		ShadowVideoView player = startAndPrepare();
		// Coming back from the background prepares the video again: one loop, one start, one win.
		player.getOnPreparedListener().onPrepared(mediaPlayer);
		// 10.5 + 1.2 = 11.7 s of clock gives one more tick, at 11 s, making 11; a second loop
		// started at 10.5 s would add another at 11.5 s and make 12.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(11, progress.size());
		// The win and tracker requests are checked through the hits the server records, with await
		// given a condition over those hits.
		TordetecSupport.await(() -> network.hits("/track/tordetec/50").size() > 0 && network.hits("/win/").size() > 0);

		player.getOnCompletionListener().onCompletion(mediaPlayer);
		// A second completion adds no event, as the exact list below shows.
		player.getOnCompletionListener().onCompletion(mediaPlayer);
		assertEquals(List.of("onAdStartPlay", "onFinishPlaying", "onVideoAdsFinishPlaying", "onRewardedAdFinished"), events);
		// Five more seconds add no progress, so completion stopped the loop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(11, progress.size());
		TordetecSupport.await(() -> network.hits("/track/tordetec/end").size() > 0);
		// Each URL exactly once, despite the second prepare and the double completion.
		for (String hit : new String[] { "/win/tordetec?zid=video", "/track/tordetec/25", "/track/tordetec/50", "/track/tordetec/end" }) {
			assertEquals(hit, 1, network.hits(hit).size());
		}

		// A DOWN then UP at (10, 10) on the player counts as a click on the ad.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			controller.get().findViewById(17).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		// Indices 4 to 6 follow the four events asserted above.
		assertEquals(List.of("willDisappear UserClicked", "onVideoAdsClick", "onAdWillDisappear"), events.subList(4, 7));
		clickClose();
		assertEquals(List.of("willDisappear UserClosed", "onAdWillDisappear"), events.subList(7, 9));
		// Closing after the click still finishes the activity.
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void aShortVideoThatFailsCanBeLeft() throws Exception {
		VideoAdActivityEntity entity = new VideoAdActivityEntity();
		entity.setVideoSrcUrl(network.baseUrl() + "/video/tordetec-ad.mp4");
		entity.setVideoDuration(10);
		entity.setVideoLatencyCheckOkay(true);
		entity.setTrackUrlString(new JSONObject().put("end", network.baseUrl() + "/track/end").toString());
		entity.setControllerId(2);
		controller = Robolectric.buildActivity(VideoAdActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				VideoAdActivity.class).putExtra(VideoAdActivity.APS_VIDEO_ACTIVITY_ENTITY_KEY, entity)).setup();
		ShadowVideoView player = Shadow.extract(controller.get().findViewById(17));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("short"), new ShadowMediaPlayer.MediaInfo(10000, 0));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDataSource("short");
		mediaPlayer.prepare();
		player.getOnPreparedListener().onPrepared(mediaPlayer);
		player.getOnErrorListener().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		controller.get().onBackPressed();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void closingDuringPlaybackEndsTheProgressLoop() throws Exception {
		startAndPrepare();
		clickClose();
		controller.pause().stop().destroy();
		mediaPlayer.release();
		shadowOf(Looper.getMainLooper()).idle();
		// ZERO means no task is left on the main looper, so closing and destroying removed the
		// pending progress tick.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
