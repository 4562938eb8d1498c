/*
 * Adapts VoxelAppDialog ad callbacks for one popup screen. Display, display failure, close and
 * install requests are forwarded to the screen's InterstitialAdStateListener. Session start and
 * end, rewarded completion, close and click are also posted as messages to the MessageCenter
 * chosen by the entity's controller id. Timer ticks are ignored.
 */
package com.tordetec.appsponsorsdk.activity;

import android.util.Log;

import com.tordetec.appsponsorsdk.messaging.MessageCenter;
import com.tordetec.appsponsorsdk.model.PopupAdActivityEntity;
import com.tordetec.appsponsorsdk.model.message.PopupAdMessage;
import com.tordetec.appsponsorsdk.model.message.VoxelAdMessage;
import com.belriza.sdk.ad.CampaignBasicInfo;
import com.belriza.sdk.ad.VoxelAppDialog;

public class InterstitialAdListener implements VoxelAppDialog.AdListener {
    private static final String TAG = "TORDETEC." + InterstitialAdListener.class.getSimpleName();

    /**
     * Supplies the rewarded-ad flag and the controller id that selects the MessageCenter instance
     * for every message.
     */
    private PopupAdActivityEntity activityEntity;
    /**
     * Receives the UI-level reactions, such as finishing the popup or opening the click URL, that
     * the owning activity supplies.
     */
    private InterstitialAdListener.InterstitialAdStateListener listener;

    public interface InterstitialAdStateListener {
        void onInstallRequested();

        void onAdClosed();

        void onDisplayFailed();

        void onAdDisplayed();
    }

    public InterstitialAdListener(PopupAdActivityEntity activityEntity, InterstitialAdStateListener listener) {
        this.activityEntity = activityEntity;
        this.listener = listener;
    }

    @Override
    public void onAdDisplayed(CampaignBasicInfo campaignBasicInfo) {
        listener.onAdDisplayed();
    }

    @Override
    public void onDisplayFailed(CampaignBasicInfo campaignBasicInfo) {
        listener.onDisplayFailed();
    }

    @Override
    public void onTimerElapsed(CampaignBasicInfo campaignBasicInfo, long currentTimeMS, long totalTimeMS) {

    }

    @Override
    public void onPostrollDisplayed(CampaignBasicInfo campaignBasicInfo, VoxelAppDialog.FinishReason reason, long currentTimeMS) {
        // The reward message is sent only for rewarded ads whose postroll followed a timer finish;
        // any other finish reason sends nothing here.
        if (activityEntity.isRewardedAd() && reason == VoxelAppDialog.FinishReason.TIMER_FINISHED) {
            sendMessage(new VoxelAdMessage("voxel_end_reward"));
        }
    }

    @Override
    public void onSessionFinished(CampaignBasicInfo campaignBasicInfo, VoxelAppDialog.FinishReason reason, long currentTimeMS) {
        Log.d(TAG, "onSessionFinished");
        sendMessage(new VoxelAdMessage("voxel_end"));
    }

    @Override
    public void onSessionStarted(CampaignBasicInfo campaignBasicInfo) {
        sendMessage(new VoxelAdMessage("voxel_start"));
    }

    @Override
    public void onAdClosed(CampaignBasicInfo campaignBasicInfo) {
        // The screen is notified before the close message is posted.
        listener.onAdClosed();
        sendMessage(new PopupAdMessage("close_btn_clicked"));
    }

    @Override
    public boolean onInstallRequested(CampaignBasicInfo campaignBasicInfo) {
        // The click message is posted before the screen reacts to the install request.
        sendMessage(new PopupAdMessage("ad_clicked"));
        listener.onInstallRequested();
        // Always reports true to the dialog once the request has been forwarded.
        return true;
    }

    private void sendMessage(MessageCenter.IMessage message) {
        // Looks up the MessageCenter again on each call, keyed by the entity's controller id.
        MessageCenter.getInstance(activityEntity.getControllerId()).sendMessage(message);
    }
}
