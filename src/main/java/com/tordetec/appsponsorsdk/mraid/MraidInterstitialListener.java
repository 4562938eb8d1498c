/*
 * Callbacks for the load, show and hide of an interstitial, each passing the instance that raised
 * it.
 */
package com.tordetec.appsponsorsdk.mraid;

public interface MraidInterstitialListener {

    public void mraidInterstitialLoaded(MraidInterstitial mraidInterstitial);

    public void mraidInterstitialShow(MraidInterstitial mraidInterstitial);

    public void mraidInterstitialHide(MraidInterstitial mraidInterstitial);
}
