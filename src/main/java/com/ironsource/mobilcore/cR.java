package com.ironsource.mobilcore;

/**
 * Full-screen ad listener of MobileCoreClient.
 */
class cR implements bl.bl_2 {
}
