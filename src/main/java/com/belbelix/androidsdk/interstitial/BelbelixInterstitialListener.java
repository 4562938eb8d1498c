package com.belbelix.androidsdk.interstitial;

import com.belbelix.androidsdk.BelbelixListener;

/**
 * Interstitial callbacks. adDidLoad precedes showing, and adWillAppear precedes adDidAppear.
 * adWillDisappear and adDidDisappear bracket removal of the ad on close.
 */
public interface BelbelixInterstitialListener extends BelbelixListener {

    /**
     * BelbelixInterstitial
     * <p/>
     * Sent when an Ad request has answered and the ad is ready
     * to be shown to the user.
     */
    void adDidLoad();

    /**
     * BelbelixInterstitial
     * <p/>
     * Sent just before presenting the Ad to the user.
     */
    void adWillAppear();

    /**
     * BelbelixInterstitial
     * <p/>
     * Sent just before Ad is dismissed from the user.
     */
    void adWillDisappear();

    /**
     * BelbelixInterstitial
     * <p/>
     * Sent when BelbelixInterstitial Ad is appeared and is currently on the screen.
     */
    void adDidAppear();

    /**
     * BelbelixInterstitial
     * <p/>
     * Sent when BelbelixInterstitial Ad is no more visible on the screen.
     */
    void adDidDisappear();
}
