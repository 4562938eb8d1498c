/*
 * Turns raw JSON text into the ad metadata and external-arguments views. At this point it only
 * checks that the text is valid JSON; field values are read later by the returned objects.
 */
package com.tordetec.appsponsorsdk.json;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseFactory implements ApsResponseParser {
	private static final String TAG = "TORDETEC." + JsonResponseFactory.class.getSimpleName();
	@Override
	public AdMetadataObject parseCachedResponse(String cachedResponseString) throws ParseException {
		try {
			return new JsonAdMetadataObject(new JSONObject(cachedResponseString));
		} catch (JSONException e1) {
			// The full input text is logged before the failure is rethrown as ParseException;
			// parseExternalArgs follows the same path.
			Log.e(TAG, String.format("Unable to parse json response '%s'", cachedResponseString), e1);
			throw new ParseException(e1);
		}
	}
	@Override
	public ExternalArgsObject parseExternalArgs(String externalArgsString) throws ParseException {
		try {
			return new JsonExternalArgsObject(new JSONObject(externalArgsString));
		} catch (JSONException e) {
			Log.e(TAG, String.format("Unable to parse external args '%s'", externalArgsString), e);
			throw new ParseException(e);
		}
	}
}
