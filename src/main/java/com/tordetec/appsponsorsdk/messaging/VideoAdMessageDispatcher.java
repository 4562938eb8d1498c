/*
 * Maps video ad message strings to three listeners: a required internal VideoAdMessageListener,
 * plus an optional PopupAdListener and IVideoAdListener that are set separately and skipped while
 * null. Start, finish and click events reach the video listener. Finish, progress, disappearing
 * and falling back to static reach the internal one. Clicks, closes and the rewarded finish reach
 * the popup listener. Unmatched strings are ignored.
 */
package com.tordetec.appsponsorsdk.messaging;

import android.util.Log;

import com.tordetec.appsponsorsdk.IVideoAdListener;
import com.tordetec.appsponsorsdk.PopupAdListener;
import com.tordetec.appsponsorsdk.PopupAdListener.DisappearReason;
import com.tordetec.appsponsorsdk.messaging.MessageCenter.IMessage;
import com.tordetec.appsponsorsdk.messaging.MessageCenter.IMessageReciver;

public class VideoAdMessageDispatcher implements IMessageReciver {
	
	private static final String TAG = "TORDETEC." + VideoAdMessageDispatcher.class.getSimpleName();
	public interface VideoAdMessageListener {
		public void onAdWillDisappear();
		public void onFinishPlaying();
		public void onVideoProgress(IMessage message);
		public void onLongVideoLatencyBackToStatic(IMessage message);
	}
	
	private final VideoAdMessageListener videoAdMessageListener;
	private PopupAdListener popupAdListener;	
	private IVideoAdListener videoAdListener;
	
	public VideoAdMessageDispatcher(final VideoAdMessageListener videoAdMessageListener){
		this.videoAdMessageListener = videoAdMessageListener;
	}
	
	public void setPopupAdMessageListener(PopupAdListener popupAdListener){
		this.popupAdListener = popupAdListener;
	}
	
	public void setVideoAdMessageListener(IVideoAdListener videoAdListener){
		this.videoAdListener = videoAdListener;
	}
	
	public void onMessage(IMessage message) {
		final String receivedMessage = message.getMessage();
		
		if(receivedMessage.equals("video_start_to_play")){
			Log.d(TAG, "video ad start to play");
			if(videoAdListener != null){
				videoAdListener.onAdStartPlay();
			}
		} else if(receivedMessage.equals("video_finish_playing")){
			Log.d(TAG, "video ad finish playing");
			// The internal listener runs before the public video listener.
			this.videoAdMessageListener.onFinishPlaying();
			if(videoAdListener != null){
				videoAdListener.onVideoAdsFinishPlaying();
			}
		} else if(receivedMessage.equals("video_finish_playing_reward")){
			Log.d(TAG, "video ad play progress at ");
			if(this.popupAdListener != null){
				this.popupAdListener.onRewardedAdFinished();
			}
		} else if(receivedMessage.equals("video_progress")){
			// The message object must be non-null, because toString is called on it for this log
			// line.
			Log.d(TAG, "video ad play progress at " + message.getObject().toString());
			this.videoAdMessageListener.onVideoProgress(message);		
		} else if(receivedMessage.equals("video_ad_clicked")){
			if(this.popupAdListener != null){
				this.popupAdListener.willDisappear(DisappearReason.UserClicked);
			}
			if(videoAdListener != null){
				videoAdListener.onVideoAdsClick();
			}
		} else if(receivedMessage.equals("video_close_clicked")){
			if(this.popupAdListener != null){
				this.popupAdListener.willDisappear(DisappearReason.UserClosed);
			}
		} else if(receivedMessage.equals("video_ad_disappear")){	
			videoAdMessageListener.onAdWillDisappear();
		} else if(receivedMessage.equals("back_to_static")){
			// The whole message is forwarded here, unlike onAdWillDisappear, which takes no
			// arguments.
			videoAdMessageListener.onLongVideoLatencyBackToStatic(message);			
		}
	}
}
