/*
 * Mutable bean that carries the tracking URLs, campaign id, media file, raw ad response and
 * request time for one ad. Every accessor reads or writes its field as given, with no checks or
 * conversion.
 */
package com.tordetec.appsponsorsdk.model;

/**
 * Unlike AdActivityEntity, this class does not implement Serializable.
 */
public class AdMetadata {

    private String voxelTrackUrl;
    private String voxelStartTrackUrl;
    /**
     * Defaults to 0 until set, so 0 also means "not set".
     */
    private int voxelCampaignID;
    private String vastMediaFile;
    /**
     * Holds the response text as given; nothing in this class parses it.
     */
    private String adResponse;
    /**
     * An int whose unit this class does not fix; it stays 0 until setRequestUsedTime is called.
     */
    private int requestUsedTime;

    public String getVoxelTrackUrl() {
        return voxelTrackUrl;
    }

    public void setVoxelTrackUrl(String voxelTrackUrl) {
        this.voxelTrackUrl = voxelTrackUrl;
    }

    public String getVoxelStartTrackUrl() {
        return voxelStartTrackUrl;
    }

    public void setVoxelStartTrackUrl(String voxelStartTrackUrl) {
        this.voxelStartTrackUrl = voxelStartTrackUrl;
    }

    public int getVoxelCampaignID() {
        return voxelCampaignID;
    }

    public void setVoxelCampaignID(int voxelCampaignID) {
        this.voxelCampaignID = voxelCampaignID;
    }

    public String getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(String adResponse) {
        this.adResponse = adResponse;
    }

    public int getRequestUsedTime() {
        return requestUsedTime;
    }

    public void setRequestUsedTime(int requestUsedTime) {
        this.requestUsedTime = requestUsedTime;
    }

    public String getVastMediaFile() {
        return vastMediaFile;
    }

    public void setVastMediaFile(String vastMediaFile) {
        this.vastMediaFile = vastMediaFile;
    }
}
