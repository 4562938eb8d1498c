/*
 * Carries a message name and an optional payload object through MessageCenter. The string
 * constants list the names that video ad messages use.
 */
package com.tordetec.appsponsorsdk.model.message;

import com.tordetec.appsponsorsdk.messaging.MessageCenter;

public class VideoAdMessage implements MessageCenter.IMessage {
    // message from video ad
    public static final String MESSAGE_AD_WILL_DISAPPEAR = "video_ad_disappear";
    public static final String MESSAGE_AD_CLICKED = "video_ad_clicked";
    public static final String MESSAGE_VIDEO_PROGRESS = "video_progress";
    public static final String MESSAGE_FINISH_PLAYING = "video_finish_playing";
    public static final String MESSAGE_FINISH_PLAYING_REWARD = "video_finish_playing_reward";
    public static final String MESSAGE_VIDEO_READY = "video_file_ready";
    public static final String MESSAGE_START_TO_PLAY = "video_start_to_play";
    public static final String MESSAGE_CLOSE_CLICKED = "video_close_clicked";
    /**
     * This value does not follow the "video_" prefix of the others, so receivers must match
     * against the constant itself, not a prefix.
     */
    public static final String MESSAGE_LONG_VIDEO_LATENCY_BACK_TO_STATIC = "back_to_static";

    private String mMessage;
    /**
     * Untyped payload: each receiver must know which type goes with which message name and cast
     * it.
     */
    private Object mObject;

    /**
     * Leaves mObject null, so getObject returns null for messages built this way.
     */
    public VideoAdMessage(String message) {
        mMessage = message;
    }

    public VideoAdMessage(String message, Object object) {
        mMessage = message;
        mObject = object;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public Object getObject() {
        return mObject;
    }
}
