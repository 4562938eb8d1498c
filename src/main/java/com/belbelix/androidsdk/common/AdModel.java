/*
 * Holds the parsed content of one native ad and the display state a controller tracks for it. The
 * constructor rejects JSON that lacks any required key, then feeds each key through registerField.
 * registerField maps the key to a Fields entry and fills the matching text, image size or
 * impression-tracker field. Unknown keys and unparsable values are logged and skipped rather than
 * thrown. After construction, controllers attach a View and set the shown and tracking flags,
 * which are never cleared here.
 */
package com.belbelix.androidsdk.common;

import android.view.View;

import com.belbelix.androidsdk.common.logging.AvocarotLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Abstract class which is used to hold all the required information that an AdController needs to draw the necessary views
 */
public abstract class AdModel {
	
	/**
	 * Maps JSON keys to model fields; the required flag marks the keys isValidResponse demands,
	 * here image, headline, destinationUrl and trackers.
	 */
	enum Fields {
		SUB_HEADLINE("subHeadline",false),
		CTA_TEXT("ctaText",false),
		ICON_IMAGE("iconImage",false),
		IMAGE("image",true),
		HEADLINE("headline",true),
		DESTINATION_URL("destinationUrl",true),
		TRACKERS("trackers",true);
		
		/**
		 * Filled once by the static block below from the entries marked required.
		 */
		static Set<String> requiredFields = new HashSet<String>();
		private final String key;
		private final Boolean required;
		
		static{
			for(Fields k : Fields.values()){
				if(k.required){
					requiredFields.add(k.key);
				}
			}
		}
		
		private Fields(String key,Boolean required){
			this.key = key;
			this.required = required;
		}
		
		/**
		 * Linear lookup by JSON key; returns null for keys the model does not know, which
		 * registerField then logs and ignores.
		 */
		static Fields getValidField(String key){
			for(Fields f : Fields.values()){
				if(f.key.equals(key)){
					return f;
				}
			}
			return null;
		}
	};
	
	/*
	 * View Identifier
	 */
	private View mView = null;
	
	/*
	 * Model object holders
	 */
	private String headline = null;
	private String subHeadline = null;
	private String ctaText = null;
	private String destinationUrl = null;
	private String imageUrl = null;
	private String iconImageUrl = null;
	private String mRequestID = null;
	
	private int imageWidth = 0;
	private int imageHeight = 0;
	private int iconImageWidth = 0;
	private int iconImageHeight = 0;
	
	private boolean viewWasShown = false;
	private boolean viewStartedTracking = false;
	private boolean adIsValid = false;

	private ArrayList<String> impressionUrls = new ArrayList<String>();
	
	public AdModel(JSONObject jsonValues, String requestID) throws IllegalArgumentException,Exception {
		
		
		if(!isValidResponse(jsonValues)){
			throw new IllegalArgumentException("AdModel was initialized with invalid JSONObject");
		}
		
		adIsValid = true;
		
		mRequestID = requestID;
		
		String key;
		
		for (Iterator<String> keys= jsonValues.keys();keys.hasNext();){
			key = keys.next();
			// getString hands nested objects and arrays over as their JSON text, which
			// registerField reparses for image, icon and trackers.
			registerField(Fields.getValidField(key), jsonValues.getString(key));
		}
	}
	
	
	private static boolean isValidResponse(JSONObject jsonObject){
	

		Iterator<String> adObjectKeys = jsonObject.keys();
		
		Set<String> adResponseObjectKeys = new HashSet<String>();
		
		while(adObjectKeys.hasNext()){
			adResponseObjectKeys.add(adObjectKeys.next());
		}
		
		// Only presence is checked, not types, and extra keys are allowed. Example: a response
		// with headline, image and trackers but no destinationUrl fails, and the constructor
		// throws.
		return adResponseObjectKeys.containsAll(Fields.requiredFields);
	}
	
	protected void registerField(Fields field,String value){
		if(field == null || value == null){
			AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Could not register Native Ad property because field was empty");
			return;
		}
		
		try{
			JSONObject imageObj;
			JSONArray trackersObj;
			switch(field){
			case HEADLINE :
				headline = value;
				break;
			case SUB_HEADLINE :
				subHeadline = value;
				break;
			case DESTINATION_URL :
				destinationUrl = value;
				break;
			case CTA_TEXT :
				ctaText = value;
				break;
			case IMAGE :
				imageObj = new JSONObject(value);
				// The casts need url as a string and height and width as JSON integers. A failure
				// jumps to the catch and keeps any values already set, so imageUrl may be filled
				// while both sizes stay 0.
				imageUrl = (String)imageObj.get("url");
				imageHeight = (Integer)imageObj.get("height");
				imageWidth = (Integer)imageObj.get("width");
				break;
			case ICON_IMAGE :
				// A JSON null icon arrives as the text null through getString, so it is skipped
				// and the icon fields keep their defaults.
				if(value != null && !value.equals("null")){
					imageObj = new JSONObject(value);
					iconImageUrl = (String)imageObj.get("url");
					iconImageHeight = (Integer)imageObj.get("height");
					iconImageWidth = (Integer)imageObj.get("width");
				}
				break;
			case TRACKERS :
				trackersObj = new JSONArray(value);
				for(int i=0; i < trackersObj.length(); i++){
					// Only trackers whose type is impression are kept. An entry without type or
					// url throws and stops the loop, with earlier URLs already added.
					if(trackersObj.getJSONObject(i).getString("type").equals("impression")){
						impressionUrls.add(trackersObj.getJSONObject(i).getString("url"));
					}
				}
				break;
			}
		}
		
		catch(Exception e){
			AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Could not parse key for JSON response for " + field.key + ": " + e.toString());
		}
		
	}
	
	
	public void registerViewStartedTracking(){
		viewStartedTracking = true;
	}
	
	public void registerViewWasShown(){
		viewWasShown = true;
	}
	
	public void registerView(View view){
		mView = view;
	}
	
	public boolean isViewShown(){
		return viewWasShown;
	}
	
	public boolean isViewTracking(){
		return viewStartedTracking;
	}
	
	public boolean isValid(){
		return adIsValid;
	}

	public String getHeadline(){
		return headline;
	}
	
	public String getSubHeadline(){
		return subHeadline;
	}
	
	public String getDestinationUrl(){
		return destinationUrl;
	}
	
	public String getCTAText(){
		return ctaText;
	}
	
	public String getRequestID(){
		return mRequestID;
	}
	
	public int getImageWidth(){
		return imageWidth;
	}
	
	public int getImageHeight(){
		return imageHeight;
	}
	
	public int getIconWidth(){
		return iconImageWidth;
	}
	
	public int getIconHeight(){
		return iconImageHeight;
	}
	
	public View getView(){
		return mView;
	}
	
	public String getImageUrl(){
		return imageUrl;
	}
	
	public String getIconUrl(){
		return iconImageUrl;
	}
	
	/**
	 * Returns the internal list itself, not a copy.
	 */
	public ArrayList getImpressionUrls(){
		return impressionUrls;
	}
	
	
}
