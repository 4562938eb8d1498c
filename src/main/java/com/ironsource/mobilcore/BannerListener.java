package com.ironsource.mobilcore;

/**
 * Banner listener: passes the banner's height to the callback.
 */
class BannerListener implements bH {

    /**
     * Forwards to MobileCoreClient's static callback; AmazonBannerListener is the AmazonClient
     * counterpart.
     */
    public void a(int heightPx) {
        MobileCoreClient.callback.onBannerAdHeightChanged(heightPx);
    }
}
