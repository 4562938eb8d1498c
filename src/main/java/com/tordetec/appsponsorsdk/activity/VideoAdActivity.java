package com.tordetec.appsponsorsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordetec.appsponsorsdk.BuildConstant;
import com.tordetec.appsponsorsdk.messaging.MessageCenter;
import com.tordetec.appsponsorsdk.model.VideoAdActivityEntity;
import com.tordetec.appsponsorsdk.model.message.VideoAdMessage;
import com.tordetec.appsponsorsdk.net.ReportAdClickedTask;
import com.tordetec.appsponsorsdk.net.ReportAdProgressTask;
import com.tordetec.appsponsorsdk.net.WinURLPageTask;
import com.tordetec.appsponsorsdk.settings.SettingsManagerFactory;
import com.tordetec.appsponsorsdk.utils.DefaultOnGestureListener;
import com.tordetec.appsponsorsdk.utils.GooglePlayServicesChecker;
import com.tordetec.appsponsorsdk.video.VideoCacheHelper;
import com.tordetec.appsponsorsdk.video.VideoCacheHelperListener;
import com.tordetec.appsponsorsdk.view.CircleView;
import com.tordetec.appsponsorsdk.view.CloseButton;
import com.tordetec.appsponsorsdk.view.VideoAdView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Video Ad Activity
 * This class will handle display video ad. If caching is required the video
 * is cached before it is played.
 * Once ready it will play the video with built-in video player. 
 *
 */
@SuppressLint("NewApi")
public class VideoAdActivity extends Activity implements VideoCacheHelperListener {

	private static final String TAG = "TORDETEC." + VideoAdActivity.class.getSimpleName();

	public static final String APS_VIDEO_ACTIVITY_ENTITY_KEY = "videoActivityEntity";
	
	private static final int VIDEO_VIEW_ID = 17;
	
	private static final String APS_TRANSPARENT_VIEW_COLOR = "#B3000000";
	private static final String APS_PROGRESS_TEXT = "seconds remaining";
	
	private static final int SHOW_CLOSE_BUTTON_LATENCY_MILLISEC = 5 * 1000;
	private static final int UPDATE_INTERVAL_MILLISEC = 1 * 1000; 
	private static final int AD_COULD_BE_CLOSED_LIMIT_SEC = 5;
	private static final int AD_SKIPPABLE_THRESHOLD_SEC = 15;
	
	private VideoAdActivityEntity activityEntity;
	
	// keeps the previous screen orientation
	private int previousOrientation;
		
	// This value is to keep the video view's stop position,
	// to resume the screen.
	private int stopPosition;
	
	// Video duration reported by the player, in milliseconds.
	private int videoDurationFromPlayer;
	
	// handler to handle video ad ui related on main thread.
	private Handler videoAdHandler;
	private Timer latencyTimer;
	private GestureDetector gestureDetector;
	
	// media player from video view,
	// used to read the current playing position
	private MediaPlayer mediaPlayer;			
	
	// Main video ad container layout: FrameLayout
	private VideoView videoView;
	private ProgressBar loading;
	private TextView progressText;
	private TextView secondsTextView;
	private CircleView circleView;
	private ImageButton closeButton;
	private View transparentView;
	
	// track Url list
	private List<String> trackUrls;
	private List<Integer> trackPoints;
	private boolean[] trackedPoints;
		
	// flag to indicate whether the video is prepared and ready to play
	private boolean isReadyToPlay;
	private boolean isFinishedPlay;
	private boolean needToShowCloseInPlaying;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (SettingsManagerFactory.getPublicSettingsManager(this).isPlayServicesCheckEnabled()) {
			GooglePlayServicesChecker.checkPlayServices(this);
		}
		
		videoAdHandler = new Handler();
		setupOrientation();

		activityEntity = (VideoAdActivityEntity) getIntent().getSerializableExtra(APS_VIDEO_ACTIVITY_ENTITY_KEY);
		boolean isCacheReq = activityEntity.isCacheRequired();
		
		String resolvedTrackUrl = activityEntity.getTrackUrlString();
		
		if (resolvedTrackUrl != null) {
			JSONObject trackObj = null;
			
			try {
				trackObj = new JSONObject(resolvedTrackUrl);
			} catch (JSONException e) {
				Log.e(TAG, "Unable to parse track url:", e);
			} 
			
			resolveTrackUrls(trackObj);
		}
			
		String videoUrl = activityEntity.getVideoSrcUrl(); 
			
		// A zero duration or a missing video URL ends the activity before any views or the cache
		// helper exist. That is why onPause and onDestroy check videoView for null.
		if (activityEntity.getVideoDuration() == 0 
				|| videoUrl == null 
				|| videoUrl.isEmpty()) {
			finish();
			return;	
		}
			
		addViewComponents();
			
		// The helper calls back into this listener: onFileReadyToPlay, onNoCacheFileFound,
		// onFileReady or onCacheError.
		new VideoCacheHelper(videoUrl, this, isCacheReq, activityEntity.isVideoLatencyCheckOkay());
			
		// The timer is started after the views exist, because its task touches closeButton.
		setupLatencyTimer();
	}

	/**
	 *  called when the video ad is finished its play.
	 */
	public void onVideoAdCompletion() {
		// After completion a tap may open the click URL.
		activityEntity.setDeferClick(false);
		
		progressText.setVisibility(View.GONE);
		circleView.setVisibility(View.GONE);
		secondsTextView.setVisibility(View.GONE);
		transparentView.setVisibility(View.GONE);
		
		// Completion can be reported more than once. The flag makes sure the finish messages and
		// end tracking go out only once.
		if (!isFinishedPlay) {
			isFinishedPlay = true;
			adPlayed();
			closeButton.setVisibility(View.VISIBLE);
			
			sendMessage("video_finish_playing");
			
			if (activityEntity.isRewardedAd()) {
				sendMessage("video_finish_playing_reward");
			}
			
			String trackUrl = activityEntity.getTrackEndUrl();
			if (trackUrl != null) {
				new ReportAdProgressTask().execute(trackUrl);
			}
		}
	}
	
	/* Called when the video is ready to play. */
	private void onVideoAdPrepared(final long videoStartTime, final MediaPlayer mp) {
		if (BuildConstant.isDebugBuild) {
			Log.d(TAG, "Video is ready to play");

			final long preparedTimeInSeconds = (System.currentTimeMillis() - videoStartTime) / 1000;
			Log.d(TAG, "prepared time : " + preparedTimeInSeconds + "s");
		}

		// Once the video is prepared, the fallback close-button timer is no longer needed.
		latencyTimer.cancel();
		mediaPlayer = mp;
		// Returning from the background prepares the video again. The progress loop is already
		// running and the start message and win report are already sent.
		if (isReadyToPlay) {
			return;
		}
		isReadyToPlay = true;			
		loading.setVisibility(View.GONE);
		videoDurationFromPlayer = mp.getDuration();
		
		// The player duration is in milliseconds and the entity's is in seconds. A zero result
		// keeps the entity's value, so later divisions never use zero.
		int videoDuration = videoDurationFromPlayer / 1000;

		if (videoDuration != 0) {
			activityEntity.setVideoDuration(videoDuration);
		}
		
		// Only videos longer than 15 s get a close button during playback. Shorter ones show it at
		// completion or when the latency timer fires.
		if (videoDuration > AD_SKIPPABLE_THRESHOLD_SEC) {
			needToShowCloseInPlaying = true;
		}
		
		// This starts the once-per-second progress loop. updateCurrentPosition reschedules itself
		// even when the video isn't playing.
		videoAdHandler.postDelayed(updateCurrentPosition, UPDATE_INTERVAL_MILLISEC);
		
		sendMessage("video_start_to_play");
		new WinURLPageTask().execute(activityEntity.getWinUrl());	
	}

	private OnGestureListener mGestureListener = new DefaultOnGestureListener() {
		
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			onSingleTap();			
			return true;
		}
	};
	
	private void onSingleTap() {			
		// clicking not allowed. Defer clicking.
		if (activityEntity.isDeferClick()) {
			return;
		}
		
		// cannot open click url while the close button is hidden.
		if (closeButton.getVisibility() != View.VISIBLE) {
			return;
		}
		
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
		
		String url = activityEntity.getClickUrl();

		if (url != null) {
			// The parameter is appended to a copy only, so a later tap does not add it again.
			url = url + "&_cpv=1";
			
			sendMessage("video_ad_clicked");
			sendMessage("video_ad_disappear");
			
			ReportAdClickedTask adClickedTask = new ReportAdClickedTask(this);
			// From Honeycomb on, plain execute() runs tasks one at a time. Using the thread pool
			// keeps the click report from waiting behind progress reports.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				adClickedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			} else {
				adClickedTask.execute(url);
			}
		}
		
		adPlayed();
	}
	
	/**
	 *  update timer to show progress bar and the time till
	 *  current point of the video view.
	 */
	private Runnable updateCurrentPosition = new Runnable() {

		@Override
		public void run() {
			VideoAdActivity.this.updateCurrentPosition(); 
		}
	};
	
	/**
	 * Update and set progress according to the playing position.
	 */
	private void updateCurrentPosition() {
		
		if (videoView.isPlaying()) {
			
			int curPos = mediaPlayer.getCurrentPosition();
			resolveCurrentPosition(curPos);		
			// Integer division happens only in the cast, so curPos milliseconds over duration
			// seconds, divided by 10, gives percent. Example: 7,500 ms into a 30 s video is 7500 /
			// 30 / 10 = 25.
			int curPercentage = (int) (((double) curPos / activityEntity.getVideoDuration()) / 10d);
			resolveTrackedPoints(curPercentage);
			
			sendMessage(new VideoAdMessage("video_progress", curPercentage));
		} 		
				
		videoAdHandler.postDelayed(updateCurrentPosition, UPDATE_INTERVAL_MILLISEC);
	}
	
	/**
	 * Send HTTP request about track point if it's available.
	 * @param curPercentage
	 */
	private void resolveTrackedPoints(int curPercentage) {
		
		if (trackedPoints == null) {
			return;
		}
		
		int len = trackedPoints.length;
		for (int i = 0; i < len; i++) {
			if (!trackedPoints[i]) {
				// A track point fires once, on the first tick whose percentage reaches it.
				// trackedPoints keeps it from being reported again.
				if (i < len && curPercentage >= trackPoints.get(i)) {
					new ReportAdProgressTask().execute(trackUrls.get(i));
					trackedPoints[i] = true;
				}
			}
		}
	}

	/**
	 *   resolve current position UI. update seconds text view. 
	 *   update circular progress bar. show close button according to the time elapsed. 
	 * @param curPos
	 */
	private void resolveCurrentPosition(int curPos) {

		progressText.setVisibility(View.VISIBLE);
		secondsTextView.setVisibility(View.VISIBLE);
		circleView.setVisibility(View.VISIBLE);
		transparentView.setVisibility(View.VISIBLE);
		
		// Shows the remaining whole seconds. Example: a 30 s duration at 12,400 ms shows 18.
		secondsTextView.setText(String.valueOf(activityEntity.getVideoDuration() - (curPos / 1000)));
		
		if (!activityEntity.isNotSkippable() && closeButton.getVisibility() != View.VISIBLE && needToShowCloseInPlaying) {
			// after 5 seconds the close button is shown. 
			if ((curPos / 1000) + 1 > AD_COULD_BE_CLOSED_LIMIT_SEC) {
				closeButton.setVisibility(View.VISIBLE);	
				AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(1000);
				closeButton.startAnimation(animation);				
			}
		}
	}
	
	private void setupLatencyTimer() {
		latencyTimer = new Timer();
		latencyTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {				
				// Timer tasks run on a background thread. The view change is posted to the
				// main-thread handler.
				videoAdHandler.post(new Runnable() {					
					@Override
					public void run() {
						closeButton.setVisibility(View.VISIBLE);
					}
				});
			}
		}, SHOW_CLOSE_BUTTON_LATENCY_MILLISEC);
	}
	
	/**
	 *  Decide orientation
	 *  Regardless the user's choice, video ad plays as landscape. 
	 */
	private void setupOrientation() {
		// Set full screen to display since the initialization of this activity.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, so this is called early in
		// onCreate.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// save the previous requested orientation to restore when this activity finishes
		previousOrientation = getRequestedOrientation();

		// Landscape is forced no matter what the device orientation is.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	private void resolveTrackUrls(JSONObject jsonObject) {
		
		if (jsonObject == null) {
			return;
		}
		
		Iterator<?> iter = jsonObject.keys();
		
		String prefix = "vast_track_url_videoStateTrack";
		int prefixStartPos = prefix.length();
		
		trackPoints = new ArrayList<Integer>();
		trackUrls = new ArrayList<String>();
		
		while (iter.hasNext()) {
			String key = (String) iter.next();

			int value = -1;
			try {
				// The text after the fixed prefix must be an integer percentage. Keys without the
				// prefix are skipped, and keys that don't parse are logged and skipped, so
				// trackPoints, trackUrls and trackedPoints stay the same length with matching indexes.
				if (key.startsWith(prefix)) {
					value = Integer.parseInt(key.substring(prefixStartPos));
				}
			} catch (NumberFormatException e) {
				Log.e(TAG, "Number format exception occured during track url resolving: ", e);
			}
			
			if (value != -1) {
				trackPoints.add(value);
				trackUrls.add(jsonObject.optString(key));
			}
		}
		
		// trackedPoints stays null when no key matched. resolveTrackedPoints treats null as
		// "nothing to track".
		if (trackPoints.size() > 0) {
			trackedPoints = new boolean[trackPoints.size()];
		}
	}
	
	// If the screen is turned off
	// video player keep playing just in sound.
	// Pause the video player.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

		// Only a prepared video has a position worth saving.
		if (!isScreenOn && isReadyToPlay) {
			stopPosition = videoView.getCurrentPosition();		
			videoView.pause();
		}
	}
	
	// onPause and onResume methods,
	// if video activity moves to background and come back again
	// we have to make sure that video should keep its states properly.
	@Override
	protected void onPause() {
		if (videoView != null && videoView.isPlaying()) {
			stopPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
		
		super.onPause();
	}

	@Override
	protected void onResume() {
		// A prepared and unfinished video picks up at the saved position. A finished one is parked
		// on its last frame.
		if (videoView != null && isReadyToPlay && !isFinishedPlay) {
			videoView.seekTo(stopPosition);
			videoView.start();			
		} else if (isFinishedPlay && videoDurationFromPlayer != 0) {
			videoView.seekTo(videoDurationFromPlayer);
		}
		
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {

		int closeButtonVisibility = closeButton.getVisibility();
		// Back is ignored while the close button is GONE. INVISIBLE still lets the user leave.
		if (closeButtonVisibility != View.GONE) {
			adPlayed();
			sendMessage("video_close_clicked");
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		// previousOrientation holds the requested orientation from before setupOrientation.
		if (previousOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(previousOrientation);
		}
		
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress loop reschedules itself, so it is ended here too, e.g. after the close button.
		videoAdHandler.removeCallbacks(updateCurrentPosition);
		// The latency timer is still running when the activity ends before the video is prepared.
		if (latencyTimer != null) {
			latencyTimer.cancel();
		}
		if (videoView != null) {
			videoView.stopPlayback();
		}
	}

	@Override
	public void onCacheError(int errorCode) {
		// Cache errors may arrive off the main thread, so finish is posted to the handler.
		videoAdHandler.post(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void onFileReadyToPlay(Uri uri) {
		Log.d(TAG, "Video is onFileReadyToPlay");
		
		startVideoView(uri);
	}
	
	@Override
	public void onFileReady() {
		sendMessage("video_file_ready");
	}

	@Override
	public void onNoCacheFileFound() {
		Log.d(TAG, "Video is onNoCacheFileFound");
		
		if (activityEntity.isVideoLatencyCheckOkay()) {
			startVideoView(Uri.parse(activityEntity.getVideoSrcUrl()));
		} else {
			// Without a cached file and without the latency check passing, the controller is told
			// to fall back to a static ad.
			sendMessage(new VideoAdMessage("back_to_static", this));
		} 
	}

	private void startVideoView(Uri uri) {		
		// Listeners are attached only the first time. Later calls just swap the URI and restart.
		if (this.videoView == null) {
			VideoView videoView = (VideoView) findViewById(VIDEO_VIEW_ID);
            this.videoView = videoView;
            
			gestureDetector = new GestureDetector(this, mGestureListener);
			videoView.setOnTouchListener(new VideoViewTouchListener());
			final long videoStartTime = System.currentTimeMillis();
			videoView.setOnPreparedListener(setupOnPreparedListener(videoStartTime));
            videoView.setOnCompletionListener(new VideoAdCompletionListener());
            videoView.setOnErrorListener(setupOnErrorListener());
		}
		
		this.videoView.setVideoURI(uri);
		this.videoView.start();
	}

    private OnErrorListener setupOnErrorListener() {
		return new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (BuildConstant.isDebugBuild) {
                    Log.d(TAG, "video media player error code : " + what + " extra : " + extra);
                }

                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog or call the completion listener. The close button lets the user
                // leave the failed ad.
                closeButton.setVisibility(View.VISIBLE);
                return true;
            }
        };
	}

	private OnPreparedListener setupOnPreparedListener(final long videoStartTime) {
		return new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoAdPrepared(videoStartTime, mp);
            }
        };
	}

	private void sendMessage(String type) {
		sendMessage(new VideoAdMessage(type));
	}
	
	private void sendMessage(VideoAdMessage message) {
		MessageCenter.getInstance(activityEntity.getControllerId()).sendMessage(message);
	}
	
	private void adPlayed() {
		// A posted runnable is a message with what == 0, so this also removes the pending
		// progress update and ends the progress loop.
		videoAdHandler.removeMessages(0);
		
		// Result code 3 is what the caller receives when the ad counts as played.
		setResult(3, new Intent());
	}

	private class VideoAdCompletionListener implements OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			onVideoAdCompletion();
		}
	}
	
	private class VideoViewTouchListener implements OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gestureDetector.onTouchEvent(event);
			// Every touch is consumed so taps go only through the gesture detector.
			return true;
		}
	}
	
	// =========================================================
	// views
	// =========================================================
	private void addViewComponents() {
		// Views are added in z-order: video, spinner, dim bar, circle, seconds, close button,
		// text.
		FrameLayout container = new FrameLayout(this);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		container.setLayoutParams(params);
		container.setBackgroundColor(Color.BLACK);
		
		setupContainer(container);
		setContentView(container);
	}
	
	private void setupContainer(FrameLayout container) {
		
		// add ad video view to container
		setupAdView(container);
		
		// add progress circle to container
		setupLoading(container);
		
		// add semi-transparent view to container
		setupAlphaView(container);
		
		// add circular view to container
		setupCircleView(container);
		
		// add seconds text view to container
		setupSecondsTextView(container);
		
		// add close button to container
		setupCloseButton(container);
		
		// add progress text
		setupProgressText(container);
	}

	private void setupSecondsTextView(FrameLayout container) {
		secondsTextView = new TextView(VideoAdActivity.this);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.topMargin = getPixel(5);	
		params.leftMargin = getPixel(11);
		params.width = getPixel(18);
		secondsTextView.setLayoutParams(params);						
		secondsTextView.setTextSize(14);
		secondsTextView.setGravity(Gravity.CENTER);
		secondsTextView.setTextColor(Color.WHITE);
		secondsTextView.setTypeface(Typeface.SANS_SERIF);
		secondsTextView.setText(String.valueOf(activityEntity.getVideoDuration()));
		container.addView(secondsTextView);
	}

	private void setupAdView(FrameLayout container) {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		VideoAdView adView = new VideoAdView(this);
		// startVideoView looks this view up by its fixed id.
		adView.setId(VIDEO_VIEW_ID);
		params.gravity = Gravity.CENTER;
		adView.setLayoutParams(params);
		container.addView(adView);
	}
	
	private void setupLoading(FrameLayout container) {
		loading = new ProgressBar(this);
		LayoutParams progressCircleParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		progressCircleParam.gravity = Gravity.CENTER;
		loading.setLayoutParams(progressCircleParam);
		container.addView(loading);
	}
	
	// add semi-transparent view to container
	@SuppressLint("NewApi")
	private void setupAlphaView(FrameLayout container) {
		LayoutParams transParentViewParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();

		display.getSize(size);
		int screenHeight = size.y;
		// The dim bar covers the top tenth of the screen. Example: 720 px high gives a 72 px bar.
		transParentViewParam.height = screenHeight / 10;

		transparentView = new View(this);
		transparentView.setLayoutParams(transParentViewParam);

		int transparentViewColor = Color.parseColor(APS_TRANSPARENT_VIEW_COLOR);
		transparentView.setBackgroundColor(transparentViewColor);
		container.addView(transparentView);
	}
	
	private void setupCircleView(FrameLayout container) {
		circleView = new CircleView(this);
		LayoutParams circularViewParam = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		circleView.setLayoutParams(circularViewParam);
		
		container.addView(circleView);		
	}
	
	private void setupCloseButton(FrameLayout container) {
		closeButton = new CloseButton(this);
		// The close button starts hidden. The latency timer, progress or completion reveal it.
		closeButton.setVisibility(View.GONE);

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMessage("video_close_clicked");
				sendMessage("video_ad_disappear");
				finish();
			}
		};

		closeButton.setOnClickListener(listener);
		container.addView(closeButton);		
	}
	
	private void setupProgressText(FrameLayout container) {
		progressText = new TextView(this);
		LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.LEFT | Gravity.TOP;
		progressParams.topMargin = getPixel(6);	
		progressParams.leftMargin = getPixel(40);
		progressText.setLayoutParams(progressParams);						
		progressText.setTextSize(12);
		progressText.setTextColor(Color.WHITE);
		progressText.setTypeface(Typeface.SANS_SERIF);
		progressText.setText(APS_PROGRESS_TEXT);
		container.addView(progressText);
	}
	
	private int getPixel(int dp) {
		Resources resource = getResources();
		DisplayMetrics metrics = resource.getDisplayMetrics();
		// Example: 18 dp at density 2.0 gives 36 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
	}
	
}
