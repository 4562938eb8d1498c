/*
 * Implements ExternalArgsObject by reading keys from a parsed JSONObject each time a getter runs.
 * String getters yield an empty string and int getters yield 0 when a key is absent, except
 * getVastMaxLatency, which falls back to 500. getTrackUrls is the one getter that builds new data:
 * it collects every top-level key starting with the videoStateTrack prefix into a fresh
 * JSONObject.
 */
package com.tordetec.appsponsorsdk.json;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonExternalArgsObject implements ExternalArgsObject {
	
	/**
	 * Matched as a prefix only, so vast_track_url_videoStateTrack25 matches while
	 * vast_track_url_end does not.
	 */
	public static final String TRACK_KEY_PATTERN = "vast_track_url_videoStateTrack";
	
	private static final String APS_RESPONSE_VOXEL_START_TRACK_URL_KEY = "voxel_start_track_url";
	private static final String APS_RESPONSE_VOXEL_TRACK_URL_KEY = "voxel_track_url";
	private static final String APS_RESPONSE_VOXEL_CAMPAIGN_ID_KEY = "VXLClientConnectionOptionCampaignId";
	private static final String APS_RESPONSE_VAST_MEDIA_FILE_KEY = "vast_media_file";
	private static final String APS_RESPONSE_VOXEL_INTERSTITIAL_ENABLED_KEY = "VXLInterstitialEnabled";
	private static final String APS_RESPONSE_VAST_DURATION_KEY = "vast_duration";
	private static final String APS_RESPONSE_VAST_NO_SKIPPABLE_KEY = "vastNoSkippable";
	private static final String APS_RESPONSE_DEFER_AD_CLICK_KEY = "deferAdClick";
	private static final String APS_RESPONSE_VAST_MAX_LATENCY_KEY = "vast_max_latency";
	private static final String APS_RESPONSE_TRACK_END_KEY = "vast_track_url_end";
	
	/**
	 * Returned by getVastMaxLatency when the key is missing or not numeric.
	 */
	private static final int APS_MAX_NETWORK_LATENCY = 500;
	
	private final JSONObject jsonObject;
	
	public JsonExternalArgsObject(final JSONObject jsonObject){
		this.jsonObject = jsonObject;
	}
	@Override
	public String getVoxelStartTrackUrl() {
		return jsonObject.optString(APS_RESPONSE_VOXEL_START_TRACK_URL_KEY);
	}

	@Override
	public String getVoxelTrackUrl() {
		return jsonObject.optString(APS_RESPONSE_VOXEL_TRACK_URL_KEY);
	}

	/**
	 * This and the other int flags read as 0 when missing, so an absent key and an explicit 0 look
	 * the same to callers.
	 */
	@Override
	public int getVoxelCampaignId() {
		return jsonObject.optInt(APS_RESPONSE_VOXEL_CAMPAIGN_ID_KEY);
	}
	
	@Override
	public String getVastMediaFile() {
		return jsonObject.optString(APS_RESPONSE_VAST_MEDIA_FILE_KEY);
	}
	
	@Override
	public int getVoxelInterstitialEnabled() {
		return jsonObject.optInt(APS_RESPONSE_VOXEL_INTERSTITIAL_ENABLED_KEY);
	}

	@Override
	public int getVastDuration() {
		return jsonObject.optInt(APS_RESPONSE_VAST_DURATION_KEY);
	}
	
	@Override
	public int getVastNoSkippable() {
		return jsonObject.optInt(APS_RESPONSE_VAST_NO_SKIPPABLE_KEY);
	}

	@Override
	public int getDeferAdClick() {
		return jsonObject.optInt(APS_RESPONSE_DEFER_AD_CLICK_KEY);
	}

	@Override
	public int getVastMaxLatency() {
		return jsonObject.optInt(APS_RESPONSE_VAST_MAX_LATENCY_KEY, APS_MAX_NETWORK_LATENCY);
	}
	@Override
	public String getVastTrackUrlEnd() {
		return jsonObject.optString(APS_RESPONSE_TRACK_END_KEY);
	}
	@Override
	public JSONObject getTrackUrls() throws ParseException{
		// Walks only top-level keys; nested objects are not searched.
		Iterator<?> keys = jsonObject.keys();
		// A new object on every call, empty when no key matches, so adding to it leaves the source
		// object untouched.
		JSONObject trackURLs = new JSONObject();
		
		while(keys.hasNext()){
			final String key = (String) keys.next();
			if(key.startsWith(TRACK_KEY_PATTERN)){
				try {
					trackURLs.put(key, jsonObject.get(key));
				} catch (JSONException e) {
					// Any JSONException from copying a value is wrapped, so callers only ever see
					// ParseException.
					throw new ParseException(e);
				}
			}
		}
		
		return trackURLs;
	}
}
