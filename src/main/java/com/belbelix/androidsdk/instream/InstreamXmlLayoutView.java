package com.belbelix.androidsdk.instream;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.util.LayoutHolder;

/**
 * Ad view whose layout comes from an XML layout resource held by a LayoutHolder. Inflating,
 * validating and binding the ad are all left to that holder.
 */
public class InstreamXmlLayoutView extends InstreamView {

    private LayoutHolder mLayoutHolder = null;

    /**
     * Initialize the view with a given LayoutHolder
     *
     * @param mLayoutHolder a LayoutHolder holding information on the way the view will be rendered
     */
    public InstreamXmlLayoutView(final LayoutHolder mLayoutHolder) {
        this.mLayoutHolder = mLayoutHolder;
    }

    @Override
    public void initialize(final Activity ref, final InstreamController controller) {
        super.initialize(ref, controller);
        mLayoutHolder.registerActivity(ref);
        // The inflater is taken from the application context, while the Activity itself is
        // registered separately above.
        mLayoutHolder.registerInflater((LayoutInflater) ref.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    @Override
    public boolean layoutDefinesIcon() {
        return mLayoutHolder.layoutDefinesIcon();
    }

    @Override
    public boolean layoutDefinesImage() {
        return mLayoutHolder.layoutDefinesImage();
    }

    @Override
    public View createOrUpdateAdView(final View convertView, final ViewGroup parent, final InstreamModel model) {
        final View vi;
        try {
            // constructView may reuse convertView. On any failure the error is logged and reported
            // to the listener, and the unchanged convertView is handed back so the caller still
            // gets a view.
            vi = mLayoutHolder.constructView(convertView);
        } catch (Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                    "Could not render Native Ad: " + e.toString());
            AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR, BelbelixSentryEvent.FAILED_TO_SHOW_AD,
                    "InstreamXmlLayoutView", e, "RequestId", model.getRequestID());
            mController
                    .sendToAdListener(
                            AdListenerEvents.adDidFailToLoad,
                            "Could not render Native Ad: " + e.toString(),
                            null);
            return convertView;
        }

        // Content, style, images and click handling are bound only when the holder accepts the
        // layout; otherwise the bare view is returned.
        if (mLayoutHolder.layoutIsValid(vi)) {
            mLayoutHolder.attachContent(vi, model);
            mLayoutHolder.attachStyle(vi, model);
            mLayoutHolder.attachImages(vi, model);
            mLayoutHolder.attachClickListener(vi, model, mController);
            return vi;
        }
        return vi;
    }

    /**
     * Configure the View that will be rendered by the native API.
     *
     * @param mainLayoutID the layout resource to inflate
     * @param containerID  the ad container view
     * @param titleID      the headline view
     * @param dscID        the description view
     * @param iconID       the icon view
     * @param imageID      the main image view
     * @param ctaID        the call-to-action view
     */
    public void setCustomLayout(int mainLayoutID, int containerID, int titleID, int dscID, int iconID, int imageID,
                                int ctaID) {
        // The resource IDs are passed to the holder unchanged.
        mLayoutHolder.initializeWithLayout(mainLayoutID, containerID, titleID, dscID, iconID, imageID, ctaID);
    }

}
