/*
 * Dialog click handler that finishes the activity it was built with for any button, because the
 * which argument is not read.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * YES of the exit dialog: finishes the activity.
 */
class ExitYesListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    ExitYesListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
