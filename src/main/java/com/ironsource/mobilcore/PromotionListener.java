package com.ironsource.mobilcore;

/**
 * Promotion listener of MobileCoreClient.
 */
class PromotionListener implements cY {
}
