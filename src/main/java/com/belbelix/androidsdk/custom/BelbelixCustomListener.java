package com.belbelix.androidsdk.custom;

import com.belbelix.androidsdk.BelbelixListener;

/**
 * Adds load and tracking callbacks to BelbelixListener. BelbelixCustom calls adDidLoad only
 * after the required bitmaps are set, and the two string callbacks only with a non-null message.
 */
public interface BelbelixCustomListener extends BelbelixListener {

    /**
     * Called when an ad and its required assets have loaded
     * @param firstAdLoaded Loaded Ad
     */
    void adDidLoad(CustomAdItem firstAdLoaded);

    /**
     * Called when an ad impression is reported
     * @param message What was reported
     */
    void onAdImpression(String message);

    /**
     * Called when a click on the ad is reported
     * @param message What was reported
     */
    void onAdClick(String message);
}
