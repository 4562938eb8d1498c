/*
 * Static entry points for building AdRequest objects through one shared instance. create targets
 * the placement named default with one slot and no dynamic layout, while createWithPlacementName
 * passes every option through.
 */
package com.belbelix.androidsdk.common;

/*
 * Static Factory class to create Request objects 
 */
public class AdRequestFactory {
	
	private static final String DEFAULT_PLACEMENT_NAME = "default";

	private static AdRequestFactory instance = new AdRequestFactory();
	
	public static AdRequest create(boolean preloaded) {
		return instance.internalCreate(DEFAULT_PLACEMENT_NAME, preloaded, 1, false);
	}
	
	public static AdRequest createWithPlacementName(String placementName, boolean preloaded, int slots, boolean requestDynamicLayout) {
		return instance.internalCreate(placementName, preloaded, slots, requestDynamicLayout);
	}

	private AdRequest internalCreate(String placementName, boolean preloaded, int slots, boolean requestDynamicLayout) {
		return new AdRequest(placementName, preloaded, slots, requestDynamicLayout);
	}
}
