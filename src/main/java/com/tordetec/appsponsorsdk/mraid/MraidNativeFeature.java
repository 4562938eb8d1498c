/*
 * Holds five native feature names as string constants and has no behaviour of its own.
 */
package com.tordetec.appsponsorsdk.mraid;

/**
 * Mraid native features
 */
public class MraidNativeFeature {
    public static final String CALENDAR = "calendar";
    public static final String STORE_PICTURE = "storePicture";
    public static final String SMS = "sms";
    public static final String TEL = "tel";
    public static final String INLINE_VIDEO = "inlineVideo";

}
