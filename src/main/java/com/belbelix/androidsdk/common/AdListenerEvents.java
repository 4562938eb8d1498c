package com.belbelix.androidsdk.common;

/**
 * Event kinds passed to BelbelixController.sendToAdListener to pick which callback fires.
 */
public enum AdListenerEvents{
	adDidLoad,
	adDidNotLoad,
	adDidFailToLoad,
	adWillAppear,
	adDidAppear,
	adWillDisappear,
	adDidDisappear,
	userWillLeaveApp,
	onAdImpression,
	onAdClick;
}
