/*
 * Mutable, serializable holder for one ad's win and click URLs, its rewarded flag and a controller
 * id, with plain getters and setters that do no checks.
 */
package com.tordetec.appsponsorsdk.model;

import java.io.Serializable;

/**
 * Being Serializable, this class and its subclasses, such as VideoAdActivityEntity, can be passed
 * whole through Java serialization.
 */
public class AdActivityEntity implements Serializable {
    private String winUrl;
    private String clickUrl;
    private boolean isRewardedAd;
    /**
     * Fields start at their Java defaults (null, false, 0), so a controller id of 0 cannot be told
     * apart from one never set.
     */
    private int controllerId;

    public String getWinUrl() {
        return winUrl;
    }

    public void setWinUrl(final String winUrl) {
        this.winUrl = winUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(final String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public boolean isRewardedAd() {
        return isRewardedAd;
    }

    public void setRewardedAd(boolean isRewardedAd) {
        this.isRewardedAd = isRewardedAd;
    }

    public int getControllerId() {
        return controllerId;
    }

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }
}
