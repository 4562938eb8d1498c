/*
 * Wraps one HTTP reply from the ad server and, once processResponse runs, exposes its parsed
 * fields: whether the status was 200, whether an ad was filled, the request id, placement details,
 * ad slots and optional dynamic layout and configuration. The getters return null, false or 0
 * until processResponse succeeds.
 */
package com.belbelix.androidsdk.common;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {
	
	private static final String ENCODING = "UTF-8";
	
	private JSONArray mJSONSlots = null;
	private JSONObject mPlacementDetails = null;
	
	private String mRequestID = null;
	private int mStatusCode = 0;
	private boolean mIsValid = false;
	private boolean mIsFilled = false;
	
	private String mServerMessage = null;
	
	private HttpResponse mResponse = null;
	
	private JSONObject mDynamicLayout = null;
	private JSONObject mDynamicConfiguration = null;
	
	
	private AdResponse (HttpResponse response) {
		this.mResponse = response;
	}
	
	/*
	 * Returns AdResponse instance created from response
	 */
	public static AdResponse createFromHttpResponse(HttpResponse response){
		return new AdResponse(response);
	}
	
	/*
	 * Processes the HTTPResponse and extracts important information used later from it :
	 * Valid (is the HTTP response valid)
	 * Filled (is the server response filled)
	 */
	public void processResponse() throws Exception{
	
		
		// Reads the body as UTF-8 text. An empty body throws with the HTTP status line as its
		// message, and non-JSON text throws JSONException at the next parse.
		String sResponse = EntityUtils.toString(mResponse.getEntity(), ENCODING);
		
		if(sResponse.isEmpty()){
			throw new UnsupportedOperationException(mResponse.getStatusLine().toString());
		}

		JSONObject tempResponse = new JSONObject(sResponse);
		
		StatusLine status = mResponse.getStatusLine();
			
		mIsValid = (status.getStatusCode() == HttpStatus.SC_OK);
		
		// message and code must be present for every status, including errors; a missing one
		// throws and processing stops.
		mServerMessage = tempResponse.getString("message");
		mStatusCode = tempResponse.getInt("code");
		
		if(mIsValid){
			// On a 200 reply, isFilled and requestId are required. placement and ads are required
			// only when filled, while dynamicLayout and dynamicConfiguration are optional and stay
			// null when absent.
			mIsFilled = tempResponse.getBoolean("isFilled");
			
			mRequestID = tempResponse.getString("requestId");
			
			if(mIsFilled){				
				mPlacementDetails = tempResponse.getJSONObject("placement");
				// Any error reading dynamicLayout is swallowed, so a bad layout does not fail an
				// otherwise usable response.
				try{if(mPlacementDetails.has("dynamicLayout")) mDynamicLayout = mPlacementDetails.getJSONObject("dynamicLayout");}catch (Exception e) {}
				mDynamicConfiguration = tempResponse.optJSONObject("dynamicConfiguration");
				mJSONSlots = tempResponse.getJSONArray("ads");
			}
		}
		
		// Reached only when parsing succeeded. The configuration is read only for filled replies,
		// so non-200 or unfilled responses leave the stored configuration unchanged.
		DynamicConfiguration.update(this);
		
	}
	
	/*
	 * Returns true if the Response was valid
	 */
	public boolean isValid() {
		return mIsValid;
	}
	
	/*
	 * Returns true if the Response was filled with information
	 */
	public boolean isFilled() {
		return mIsFilled;
	}
	
	public String getRequestID(){
		return mRequestID;
	}
	
	public JSONObject getPlacementDetails(){
		return mPlacementDetails;
	}	
	
	public String getMessage(){
		return mServerMessage;
	}
	
	public int getCode(){
		return mStatusCode;
	}
	
	public JSONArray getJSONSlots(){
		return mJSONSlots;
	}
	
	public JSONObject getDynamicLayout(){
		return mDynamicLayout;
	}
	
	public JSONObject getDynamicConfiguration(){
		return mDynamicConfiguration;
	}
	
}
