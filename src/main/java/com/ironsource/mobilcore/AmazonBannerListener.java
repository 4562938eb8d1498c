package com.ironsource.mobilcore;

/**
 * Banner listener of AmazonClient: passes the banner's height to the callback.
 */
class AmazonBannerListener implements bH {

	/**
	 * Goes to AmazonClient's static callback, not MobileCoreClient's as in BannerListener.
	 */
	public void a(int heightPx) {
		AmazonClient.callback.onBannerAdHeightChanged(heightPx);
	}
}
