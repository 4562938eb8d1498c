package com.belbelix.androidsdk.instream;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Strategy for building ad rows. The controller calls layoutDefines* to decide which assets to
 * preload.
 */
public abstract class InstreamView {

    protected InstreamController mController = null;

    public abstract boolean layoutDefinesImage();

    public abstract boolean layoutDefinesIcon();

    /**
     * This method initializes provides to the View an Activity reference
     * @param ref: an Activity reference
     *             NOTE: The reference to the Activity should be weak
     */
    public void initialize(Activity ref, InstreamController controller) {
        this.mController = controller;
    }

    /**
     * Called by InstreamController.setInstreamView, so mController is set even when initialize is
     * never called.
     */
    public void setController(InstreamController controller) {
        this.mController = controller;
    }

    /**
     * This method is responsible to create/update an In-Stream View
     *
     * @param convertView: a View; can be null of type View/ViewGroup or any ViewGroup subclass like RelativeLayout,
     * LinearLayout, etc
     * @param parent     : the parent view which holds all the appended views; must not be null
     * @param model      : the ad model to parse information
     * @return a View which follows the DynamicView layout or the InstreamView layout
     */
    public abstract View createOrUpdateAdView(View convertView, ViewGroup parent, final InstreamModel model);
}
