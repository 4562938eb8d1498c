package com.belbelix.androidsdk.interstitial;

import com.belbelix.androidsdk.common.AdModel;
import com.belbelix.androidsdk.common.AdResponse;

import org.json.JSONObject;

public class InterstitialModel extends AdModel {

    BelbelixInterstitial mController = null;

    AdResponse mResponse = null;

    /**
     * Constructor for InterstitialModel from an BelbelixController.
     *
     * @param response   the ad response whose first slot is used
     * @param controller the owning interstitial controller
     * @throws IllegalArgumentException
     * @throws Exception
     */
    public InterstitialModel(AdResponse response, BelbelixInterstitial controller)
            throws IllegalArgumentException, Exception {
        // Only the first slot's "json" object feeds AdModel. An empty slot array or a missing key
        // makes construction throw.
        super(response.getJSONSlots().getJSONObject(0).getJSONObject("json"),
                response.getRequestID());

        mResponse = response;
        mController = controller;
    }

    /**
     * Read from the response on each call. It may be null, and the caller then falls back to the
     * placement layout.
     */
    public JSONObject getDynamicLayout() {
        return mResponse.getDynamicLayout();
    }

}
