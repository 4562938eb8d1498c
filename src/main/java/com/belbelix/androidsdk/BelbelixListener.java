/*
 * Callbacks telling the app an ad did not load, failed, or leaves the app.
 */
package com.belbelix.androidsdk;

public interface BelbelixListener {
	
	public void adDidNotLoad(String placement);
	
	public void adDidFailToLoad(Exception e);
	
	public void userWillLeaveApp();

}
