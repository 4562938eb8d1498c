package com.tordetec.appsponsorsdk;

/**
 * Callbacks for video ad playback start, clicks and completion.
 */
public interface IVideoAdListener {
	
	/**
	 * This event is raised when the ad
	 * starts playing.
	 */
	
	public void onAdStartPlay();
	
	/**
	 * This callback is launched as soon as
	 * the user clicks on the ad.
	 */
	
	public void onVideoAdsClick();
	
	
	/**
	 * This callback is launched when the video ad finishes playing.
	 */
	public void onVideoAdsFinishPlaying();
	
}
