package com.belbelix.androidsdk.instream;

import com.belbelix.androidsdk.BelbelixListener;

/**
 * Adds a load callback to the base listener for in-stream ads.
 */
public interface BelbelixInstreamListener extends BelbelixListener {

	/**
	 * @brief When the ad data are collected from the server
	 */
	public void adDidLoad();
}
