package com.tordetec.appsponsorsdk.mraid;

/**
 * An interstitial showing MRAID content; its listener is told when it loads, shows and hides.
 */
public class MraidInterstitial {
}
