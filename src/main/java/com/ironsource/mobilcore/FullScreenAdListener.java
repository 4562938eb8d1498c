package com.ironsource.mobilcore;

/**
 * Full-screen ad listener of MobileCoreClient.
 */
class FullScreenAdListener implements bl.bl_2 {
}
