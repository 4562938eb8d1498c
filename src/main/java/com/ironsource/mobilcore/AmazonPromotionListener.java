package com.ironsource.mobilcore;

/**
 * Promotion listener of AmazonClient.
 */
class AmazonPromotionListener implements cY {
}
