package com.ironsource.mobilcore;

import android.content.DialogInterface;

/**
 * CANCEL of the exit dialog: the dialog closes and nothing else happens.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {

    /**
     * Does nothing: the dialog dismisses itself after a button click.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
