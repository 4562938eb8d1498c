/*
 * Declares an ad dialog that is started with show() and reports its lifecycle through an
 * AdListener given by setAdListener. Each callback receives the campaign's CampaignBasicInfo. The
 * session callbacks also carry a FinishReason and times. BasicAdListener supplies empty bodies so
 * that a caller overrides only the events it needs.
 */
package com.belriza.sdk.ad;

public interface VoxelAppDialog {

    //region Listener
    interface AdListener {

        /**
         * Ad was successfully displayed.
         */
        void onAdDisplayed(CampaignBasicInfo campaignServerInfo);

        void onTimerElapsed(CampaignBasicInfo campaignServerInfo, long elapsed, long total);

        void onSessionStarted(CampaignBasicInfo campaignServerInfo);

        /**
         * gifTime is passed with the reason the session ended, and the postroll callback receives
         * a separate total played time.
         */
        void onSessionFinished(CampaignBasicInfo campaignServerInfo, FinishReason reason, long gifTime);

        void onPostrollDisplayed(CampaignBasicInfo campaignServerInfo, FinishReason reason,
                                 long totalVoxelPlayedTime);

        void onAdClosed(CampaignBasicInfo campaignServerInfo);

        /**
         * This is the only callback that returns a value, so an implementation must decide what to
         * return and cannot simply ignore the event.
         */
        boolean onInstallRequested(CampaignBasicInfo campaignServerInfo);

        /**
         * onDisplayFailed - impression did not occur
         */
        void onDisplayFailed(CampaignBasicInfo campaignServerInfo);


    }

    /**
     * Passed to onSessionFinished and onPostrollDisplayed to say how the session ended.
     */
    enum FinishReason {TIMER_FINISHED, INSTALL_REQUESTED, SECOND_CHANCE, USER_CLOSED, FAILED, OTHER};

    /**
     * Overrides every callback except onInstallRequested, so each concrete subclass must still
     * implement that boolean method.
     */
    public static abstract class BasicAdListener implements AdListener{

        @Override
        public void onAdDisplayed(CampaignBasicInfo campaignServerInfo) {
        }

        @Override
        public void onTimerElapsed(CampaignBasicInfo campaignServerInfo, long elapsed, long total) {
        }

        @Override
        public void onSessionFinished(CampaignBasicInfo campaignServerInfo, FinishReason status, long time) {
        }

        @Override
        public void onPostrollDisplayed(CampaignBasicInfo campaignServerInfo, FinishReason reason, long totalVoxelPlayedTime) {

        }

        @Override
        public void onDisplayFailed(CampaignBasicInfo campaignServerInfo) {
        }

        @Override
        public void onSessionStarted(CampaignBasicInfo campaignServerInfo) {
        }

        @Override
        public void onAdClosed(CampaignBasicInfo campaignServerInfo) {
        }
    };
    //endregion

    public void setAdListener(AdListener listener);

    void show();
}
