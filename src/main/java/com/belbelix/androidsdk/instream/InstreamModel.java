/*
 * Holds ad data from AdModel plus five style colors read from the placement details; the
 * controller builds one per response slot and passes itself in.
 */
package com.belbelix.androidsdk.instream;

import com.belbelix.androidsdk.common.AdModel;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;

import org.json.JSONObject;

public class InstreamModel extends AdModel{
    private String colorCTA = null;
    private String colorCTAText = null;
    private String colorBackground = null;
    private String colorBorder = null;
    private String colorHeadlineText = null;

    private InstreamController mController = null;


    public InstreamModel(JSONObject jsonValues, JSONObject placementDetails, InstreamController controller, String requestID)
            throws IllegalArgumentException, Exception{
            super(jsonValues, requestID);
        this.mController = controller;
        this.extractPlacementStyle(placementDetails);
    }

    /**
     * Reads the keys in order with getString, which throws on a missing key, so a missing key
     * leaves that color and every later one null while earlier ones keep their values; the error
     * is logged and the model is still created.
     */
    private void extractPlacementStyle(JSONObject placement) {
        try {
            colorCTA = placement.getString("ctaColor");
            colorCTAText = placement.getString("ctaTextColor");
            colorBackground = placement.getString("backgroundColor");
            colorBorder = placement.getString("borderColor");
            colorHeadlineText = placement.getString("headerTextColor");
        } catch (Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Could not parse style for Native In-Stream Ad: " + e.toString());
        }
    }

    public String getHeadlineColor() {
        return colorHeadlineText;
    }

    public String getBorderColor() {
        return colorBorder;
    }

    public String getBackgroundColor() {
        return colorBackground;
    }

    public String getCTATextColor() {
        return colorCTAText;
    }

    public String getCTAColor() {
        return colorCTA;
    }

}
