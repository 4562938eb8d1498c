/*
 * Read-only view of an ad's external arguments: voxel and video tracking URLs, campaign id, media
 * file, playback flags and timings; getTrackUrls can fail with ParseException.
 */
package com.tordetec.appsponsorsdk.json;

import org.json.JSONObject;

public interface ExternalArgsObject {
	public String getVoxelStartTrackUrl();
	public String getVoxelTrackUrl();
	public int getVoxelCampaignId();
	public String getVastMediaFile();
	public int getVoxelInterstitialEnabled();
	public int getVastDuration();
	public int getVastNoSkippable();
	public int getDeferAdClick();
	public int getVastMaxLatency();
	public String getVastTrackUrlEnd();
	public JSONObject getTrackUrls() throws ParseException;
}
