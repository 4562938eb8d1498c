package com.ironsource.mobilcore;

/**
 * CANCEL of AmazonClient's exit dialog: the dialog closes and nothing else happens.
 */
class AmazonExitCancelListener extends ExitCancelListener {
}
