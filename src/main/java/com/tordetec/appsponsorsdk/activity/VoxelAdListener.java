/*
 * Adapts the ad dialog's listener callbacks to the two-method VoxelAdStateListener held in a final
 * field. Only the close and install-request callbacks reach that listener, and a finished session
 * is only logged. Every other callback is left empty, and the campaign info passed to any callback
 * is not used.
 */
package com.tordetec.appsponsorsdk.activity;

import android.util.Log;

import com.belriza.sdk.ad.CampaignBasicInfo;
import com.belriza.sdk.ad.VoxelAppDialog;

public class VoxelAdListener implements VoxelAppDialog.AdListener {

    private static final String TAG = "TORDETEC." + VoxelAdListener.class.getSimpleName();

    /**
     * Must be non-null, because both forwarding callbacks call it without a check.
     */
    private final VoxelAdStateListener listener;

    public VoxelAdListener(VoxelAdStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClosed(CampaignBasicInfo campaignBasicInfo) {
        listener.onAdClosed();
    }

    @Override
    public boolean onInstallRequested(CampaignBasicInfo campaignBasicInfo) {
        listener.onInstallRequested();
        // Always reports true to the dialog, after the state listener has been told.
        return true;
    }

    @Override
    public void onAdDisplayed(CampaignBasicInfo campaignBasicInfo) {

    }

    @Override
    public void onDisplayFailed(CampaignBasicInfo campaignBasicInfo) {

    }

    @Override
    public void onSessionStarted(CampaignBasicInfo campaignBasicInfo) {

    }

    @Override
    public void onSessionFinished(CampaignBasicInfo campaignBasicInfo, VoxelAppDialog.FinishReason finishReason, long currentTimeMS) {
        Log.d(TAG, "onSessionFinished");
    }

    @Override
    public void onTimerElapsed(CampaignBasicInfo campaignBasicInfo, long currentTimeMS, long totalTimeMS) {

    }

    @Override
    public void onPostrollDisplayed(CampaignBasicInfo campaignBasicInfo, VoxelAppDialog.FinishReason finishReason, long currentTimeMS) {

    }

    /**
     * The only events the SDK side receives from this adapter.
     */
    public interface VoxelAdStateListener {

        void onAdClosed();

        void onInstallRequested();

    }


}
