package com.ironsource.mobilcore;

import android.app.Activity;

/**
 * YES of AmazonClient's exit dialog: finishes the activity.
 */
class AmazonExitYesListener extends ExitYesListener {

	/**
	 * The activity given here is the one that YES finishes.
	 */
	AmazonExitYesListener(Activity activity) {
		super(activity);
	}
}
