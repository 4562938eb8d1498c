/*
 * Implements AdMetadataObject over a parsed JSONObject, reading each field when its getter is
 * called rather than copying values at construction. A missing or wrong-typed key therefore only
 * shows up as a default at call time. Text getters return an empty string for an absent key,
 * height and width fall back to 200, and orientation falls back to "both".
 */
package com.tordetec.appsponsorsdk.json;

import org.json.JSONObject;

public class JsonAdMetadataObject implements AdMetadataObject {
	/**
	 * Fallback size used by getHeight and getWidth when the response has no usable value.
	 */
	private static final int APS_DEFAULT_AD_HEIGHT_VALUE = 200;
	private static final int APS_DEFAULT_AD_WIDTH_VALUE = 200;
	private static final String APS_RESPONSE_HEIGHT_KEY = "height";
	private static final String APS_RESPONSE_WIDTH_KEY = "width";
	private static final String APS_RESPONSE_HTML_KEY = "html";
	private static final String APS_RESPONSE_CUSTOM_FRAME_KEY = "custom_frame";
	private static final String APS_RESPONSE_CLICK_URL_KEY = "click_url";
	private static final String APS_RESPONSE_WIN_URL_KEY = "win_url";
	private static final String APS_RESPONSE_ORIENTATION_KEY = "orientation";
	private static final String APS_RESPONSE_EXTERNAL_ARGS_KEY = "external_args";
	/**
	 * Possible orientation values; only "both" is used in this class, as the fallback in
	 * getOrientation.
	 */
	public static final String APS_RESPONSE_ORIENTATION_LANDSCAPE_VALUE = "landscape";
	public static final String APS_RESPONSE_ORIENTATION_PORTRAIT_VALUE = "portrait";
	public static final String APS_RESPONSE_ORIENTATION_BOTH_VALUE = "both";
	
	private static final String APS_RESPONSE_MRAID_BASE_URL_KEY = "mraidBaseUrl";
	private static final String APS_RESPONSE_MRAID_CONTENT_KEY = "mraidContent";
	/**
	 * Held by reference, so later changes to the same JSONObject show through the getters.
	 */
	private final JSONObject jsonObject;
	
	public JsonAdMetadataObject(final JSONObject jsonObject){
		this.jsonObject = jsonObject;
	}

	@Override
	public String getCustomFrame() {
		return jsonObject.optString(APS_RESPONSE_CUSTOM_FRAME_KEY);
	}

	@Override
	public String getClickUrl() {
		return jsonObject.optString(APS_RESPONSE_CLICK_URL_KEY);
	}

	@Override
	public String getWinUrl() {
		return jsonObject.optString(APS_RESPONSE_WIN_URL_KEY);
	}
	
	@Override
	public int getHeight() {
		// optInt also converts a numeric string, so "320" gives 320; an absent or non-numeric
		// value gives 200.
		return jsonObject.optInt(APS_RESPONSE_HEIGHT_KEY, APS_DEFAULT_AD_HEIGHT_VALUE);
	}

	@Override
	public int getWidth() {
		return jsonObject.optInt(APS_RESPONSE_WIDTH_KEY, APS_DEFAULT_AD_WIDTH_VALUE);
	}

	@Override
	public String getHtml() {
		return jsonObject.optString(APS_RESPONSE_HTML_KEY);
	}

	@Override
	public String getOrientation() {
		return jsonObject.optString(APS_RESPONSE_ORIENTATION_KEY, APS_RESPONSE_ORIENTATION_BOTH_VALUE);
	}

	@Override
	public String getExternalArgs() {
		return jsonObject.optString(APS_RESPONSE_EXTERNAL_ARGS_KEY);
	}
	
	@Override
	public String getMraidBaseUrl() {
		return jsonObject.optString(APS_RESPONSE_MRAID_BASE_URL_KEY);
	}

	@Override
	public String getMraidContent() {
		return jsonObject.optString(APS_RESPONSE_MRAID_CONTENT_KEY);
	}
}
