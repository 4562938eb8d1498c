/*
 * Assembles the JSON body of an ad request from the placement settings passed in and the sections
 * subclasses generate, and adds the cached dynamic configuration version. Each call to getString
 * or getStringEntity rebuilds the whole object, so the subclass generators run again every time.
 */
package com.belbelix.androidsdk.common;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseAdRequest {
	
	private String mPlacementName = null;
	private boolean mPreloaded = false;
	private boolean mRequestDynamicLayout = false;
	private int mSlots = 1;
	
	/*
	 * Initializes the request. Current implementation requires a placement name
	 */
	BaseAdRequest(String placementName, boolean preloaded, int slots, boolean requestDynamicLayout){
		this.mPlacementName = placementName;
		this.mPreloaded = preloaded;
		this.mSlots = slots;
		this.mRequestDynamicLayout = requestDynamicLayout;
	}

	/*
	 * Generates the JSON Object that has to be sent to the server
	 */
	private JSONObject combineObjects() throws JSONException {
		JSONObject obj = new JSONObject();
		
		JSONObject placementObject = new JSONObject();
		placementObject.put("name", mPlacementName);
		placementObject.put("slots", mSlots);
		// Sent as the text true or false, unlike preloading, which goes out as a JSON boolean.
		placementObject.put("dynamicLayout", mRequestDynamicLayout ? "true" : "false");
		 
		obj.put("user", generateUserObject());
		obj.put("device", generateDeviceObject());
		obj.put("meta", generateMetaObject());
		obj.put("placement", placementObject);
		obj.put("preloading", mPreloaded);
		obj.put("app", generateAppObject());
		// getVersion yields 0 when no configuration is stored; DynamicConfiguration.update
		// replaces the stored one only when a reply carries a higher version.
		obj.put("dynamicConfVersion", DynamicConfiguration.getVersion());
		
		return obj;
	}
	
	protected String getString() throws JSONException{
		return combineObjects().toString();
	}
	
	StringEntity getStringEntity() throws JSONException, UnsupportedEncodingException{
		return new StringEntity(combineObjects().toString());
	}

	protected abstract JSONObject generateAppObject() throws JSONException;
	
	protected abstract JSONObject generateUserObject() throws JSONException;
	
	protected abstract JSONObject generateDeviceObject() throws JSONException;
	
	protected abstract JSONObject generateMetaObject() throws JSONException;
	
	protected abstract JSONObject generateGeoObject() throws JSONException;
	
}
