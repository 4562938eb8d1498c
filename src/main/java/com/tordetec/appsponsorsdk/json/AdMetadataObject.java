/*
 * Read-only view of one ad response: markup, click and win URLs, size, orientation, MRAID data and
 * an external-arguments string.
 */
package com.tordetec.appsponsorsdk.json;

public interface AdMetadataObject {
	public String getCustomFrame();
	public String getClickUrl();
	public String getWinUrl();
	public int getHeight();
	public int getWidth();
	public String getHtml();
	public String getOrientation();
	public String getExternalArgs();
	
	public String getMraidBaseUrl();
	public String getMraidContent();
}
