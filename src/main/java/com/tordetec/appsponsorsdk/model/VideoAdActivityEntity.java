/*
 * Adds video details to the ad entity: source and tracking URLs, a duration, and flags for
 * skipping, deferred clicks, caching and a latency check result. It inherits Serializable from
 * AdActivityEntity, and every accessor is a plain field read or write with no checks.
 */
package com.tordetec.appsponsorsdk.model;

public class VideoAdActivityEntity extends AdActivityEntity {
    /**
     * An int whose unit this class does not fix; it stays 0 until set.
     */
    private int videoDuration;
    private String videoSrcUrl;
    private String trackEndUrl;
    /**
     * All boolean flags default to false, so an entity that was never set reads as skippable,
     * latency check not okay, click not deferred and no cache required.
     */
    private boolean isVideoLatencyCheckOkay;
    private boolean isNotSkippable;
    private boolean isDeferClick;
    /**
     * Stored separately from trackEndUrl; each URL is kept exactly as given.
     */
    private String trackUrlString;
    private boolean isCacheRequired;

    public String getTrackEndUrl() {
        return trackEndUrl;
    }

    public void setTrackEndUrl(String trackEndUrl) {
        this.trackEndUrl = trackEndUrl;
    }

    public String getVideoSrcUrl() {
        return videoSrcUrl;
    }

    public void setVideoSrcUrl(String videoSrcUrl) {
        this.videoSrcUrl = videoSrcUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isVideoLatencyCheckOkay() {
        return isVideoLatencyCheckOkay;
    }

    public void setVideoLatencyCheckOkay(boolean isVideoLatencyCheckOkay) {
        this.isVideoLatencyCheckOkay = isVideoLatencyCheckOkay;
    }

    public boolean isNotSkippable() {
        return isNotSkippable;
    }

    public void setNotSkippable(boolean isNotSkippable) {
        this.isNotSkippable = isNotSkippable;
    }

    public boolean isDeferClick() {
        return isDeferClick;
    }

    public void setDeferClick(boolean isDeferClick) {
        this.isDeferClick = isDeferClick;
    }

    public String getTrackUrlString() {
        return trackUrlString;
    }

    public void setTrackUrlString(String trackUrlString) {
        this.trackUrlString = trackUrlString;
    }

    public boolean isCacheRequired() {
        return isCacheRequired;
    }

    public void setCacheRequired(boolean isCacheRequired) {
        this.isCacheRequired = isCacheRequired;
    }
}
