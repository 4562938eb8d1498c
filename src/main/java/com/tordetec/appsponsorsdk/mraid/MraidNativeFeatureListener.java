/*
 * Callbacks for native actions: phone calls, calendar events, video playback, storing pictures,
 * sending SMS and opening a browser. Most take a URL string, while the calendar callback takes
 * event JSON text.
 */
package com.tordetec.appsponsorsdk.mraid;

public interface MraidNativeFeatureListener {
    public void mraidNativeFeatureCallTel(String url);

    public void mraidNativeFeatureCreateCalendarEvent(String eventJSON);

    public void mraidNativeFeaturePlayVideo(String url);

    public void mraidNativeFeatureStorePicture(String url);

    public void mraidNativeFeatureSendSms(String url);

    public void mraidNativeFeatureOpenBrowser(final String url);
}
