package com.ironsource.mobilcore;

import android.app.Activity;

/**
 * YES of AmazonClient's exit dialog: finishes the activity.
 */
class br extends ExitYesListener {

	br(Activity activity) {
		super(activity);
	}
}
