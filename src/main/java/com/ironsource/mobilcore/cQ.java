package com.ironsource.mobilcore;

/**
 * Promotion listener of MobileCoreClient.
 */
class cQ implements cY {
}
