package com.tordetec.appsponsorsdk.mraid;

/**
 * The type MraidInterstitialListener's callbacks name; nothing in this SDK creates one.
 */
public class MraidInterstitial {
}
