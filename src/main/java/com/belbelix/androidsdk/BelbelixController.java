/*
 * Declares what a concrete ad controller must supply: handle a fetched AdResponse, preload its
 * assets, report that the ad loaded, and pass lifecycle events with placement and error to
 * listeners.
 */
package com.belbelix.androidsdk;

import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.AdResponse;
import com.belbelix.androidsdk.common.ImageLoadListener;

public abstract class BelbelixController implements ImageLoadListener{
		
	public abstract void adHasLoaded();
	
	protected abstract void adResponseHasLoaded(AdResponse adResponse);
	
	protected abstract void preloadAssets();
	
	public abstract void sendToAdListener(AdListenerEvents e, String placement,Exception ex);

}
