/*
 * Static entry points for initializing an ad SDK, checking device and connection support,
 * preparing campaigns and showing an interstitial. Every method here has an empty body or returns
 * false, so callers get no ad and no listener events from them.
 */
package com.belriza.sdk;

import android.app.Activity;
import android.content.Context;

import com.belriza.sdk.ad.VoxelAppDialog;

/**
 * No-op stand-in: every query reports unsupported or unavailable.
 */
public class VoxelSDK {

    public static synchronized void initialize(Context context, String appId, String appSecret) {

    }

    public static boolean isDeviceSupported() {
        return false;
    }

    public static synchronized boolean checkInitialization() {
        return false;
    }

    public static void refresh() {

    }

    public static boolean isConnectable() {
        return false;
    }

    //region Startable
    public static void onStop(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }
    //endregion

    public static void prepareCampaign(long id) {
    }

    public static boolean canRunCampaign(long id) {
        return false;
    }

    /**
     * The listener is never stored or invoked, so a caller that waits for AdListener events after
     * this false result will receive none.
     */
    public static boolean displayInterstitial(Activity activity, long campaignId, VoxelAppDialog.AdListener listener) {
        return false;
    }
}
