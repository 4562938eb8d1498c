package com.tordetec.appsponsorsdk.json;

/**
 * Turns the raw strings of a bid response into read-only objects.
 */
public interface ApsResponseParser {
	/**
	 * Unreadable input is reported as ParseException, with the cause holding the error.
	 */
	public AdMetadataObject parseCachedResponse(String cachedResponseString) throws ParseException;
	public ExternalArgsObject parseExternalArgs(String externalArgsString) throws ParseException;
}
