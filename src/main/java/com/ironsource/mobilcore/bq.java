package com.ironsource.mobilcore;

/**
 * Promotion listener of AmazonClient.
 */
class bq implements cY {
}
