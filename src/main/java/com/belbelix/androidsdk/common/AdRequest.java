/*
 * Fills the user, device, app and meta sections that BaseAdRequest assembles, plus a geo object
 * used by both user and device. Values come from a DeviceInfo taken when the request is created,
 * the user's year of birth and gender, and Belbelix's app and SDK details.
 */
package com.belbelix.androidsdk.common;

import android.location.Location;

import com.belbelix.androidsdk.Belbelix;
import com.belbelix.androidsdk.BelbelixUser;
import com.belbelix.androidsdk.common.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Ad Request builder. Constructs the JSON object to be sent to the server
 */
class AdRequest extends BaseAdRequest {
	
	/**
	 * Taken from Belbelix when each request object is constructed.
	 */
	protected DeviceInfo mDeviceInfo = Belbelix.getDeviceInfo();
	
	public AdRequest(String placementName, boolean preloaded, int slots, boolean requestDynamicLayout) {
		super(placementName, preloaded, slots, requestDynamicLayout);
	}
	
	@Override
	protected JSONObject generateUserObject() throws JSONException{
		 JSONObject userObject = new JSONObject();
		 
		 userObject.put("uuid", mDeviceInfo.getAdvertisingId());
		 // A null geo leaves the key out, since org.json's put removes a name mapped to null; the
		 // same holds for dpidsha1 below.
		 userObject.put("geo", generateGeoObject());
		 userObject.put("yob", BelbelixUser.getYearOfBirth());
		 userObject.put("gender", BelbelixUser.getGender());
		 
		 return userObject;
	}
	
	@Override
	protected JSONObject generateDeviceObject() throws JSONException{
		JSONObject deviceObject = new JSONObject();
		
		 deviceObject.put("dnt", mDeviceInfo.getDnt());
		 deviceObject.put("ua", mDeviceInfo.getUA());
		 deviceObject.put("geo", generateGeoObject());
		 deviceObject.put("carrier", mDeviceInfo.getCarrier());
		 deviceObject.put("language", mDeviceInfo.getLanguage());
		 deviceObject.put("didsha1", mDeviceInfo.getDigestedAdvertisingId());
		 deviceObject.put("dpidsha1", null);
		 deviceObject.put("make", mDeviceInfo.getDeviceManufacturer() + " " + mDeviceInfo.getDeviceModel());
		 deviceObject.put("model", "Android");
		 deviceObject.put("os", "Android");
		 deviceObject.put("osv", mDeviceInfo.getOSVersion());
		 deviceObject.put("connectiontype", mDeviceInfo.isUsingWiFi() ? 2 : 3);
		 deviceObject.put("devicetype", 1);
		 
		 
		return deviceObject;
	}
	
	@Override
	protected JSONObject generateAppObject() throws JSONException{
		JSONObject appObject = new JSONObject();
		
		appObject.put("bundle", Belbelix.getPackageName());
		appObject.put("version", Belbelix.getVersionName());
		
		return appObject;
	}

	@Override
	protected JSONObject generateMetaObject() throws JSONException {		 
		JSONObject metaObject = new JSONObject();
				
		metaObject.put("sdkVersion", Belbelix.getSDKVersion());
		metaObject.put("sandbox", Belbelix.isInSandbox());
		
		return metaObject;
	}
	
	@Override
	protected JSONObject generateGeoObject() throws JSONException{
		

		JSONObject geoObject = new JSONObject();
		 
		// Each call reads the location anew, so the user and device geo come from two separate
		// reads.
		Location location = mDeviceInfo.getLocation();
		
		if(location == null){
			// With no location the method returns null rather than an empty object, so geo is
			// omitted from the body.
			geoObject = null;
		}
		else {
			geoObject.put("lng", location.getLongitude());
			geoObject.put("lat", location.getLatitude());
		}
		
		return geoObject;
	}
}
