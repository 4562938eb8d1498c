package com.ironsource.mobilcore;

import android.app.Activity;

/**
 * The unlock poster of AmazonClient: as UnlockPoster, telling AmazonClient's callback.
 */
class AmazonUnlockPoster extends UnlockPoster {

	AmazonUnlockPoster(Activity activity, int poster, boolean fade) {
		super(activity, poster, fade);
	}

	/**
	 * Overridden so show and close reach AmazonClient's callback instead of MobileCoreClient's.
	 */
	MobileCoreClientCallBack callback() {
		return AmazonClient.callback;
	}
}
