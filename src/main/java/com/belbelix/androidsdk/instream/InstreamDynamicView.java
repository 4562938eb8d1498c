/*
 * Builds and fills the row view for one in-stream ad from the dynamic layout stored for the
 * controller's placement. A new view is created only when there is no tagged view to reuse. The
 * holder then supplies the title, description, call-to-action, image and icon widgets, any of
 * which may be absent from the layout. Clicks open the ad's destination in the browser once the ad
 * has been shown, and the image and icon flags are updated on each bind for the controller's
 * preloading.
 */
package com.belbelix.androidsdk.instream;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.managers.DynamicLayoutManager;
import com.belbelix.androidsdk.common.managers.ImageManager;
import com.belbelix.androidsdk.common.util.Utils;
import com.belbelix.json2view.DynamicView;
import com.belbelix.json2view.DynamicViewId;

import java.lang.ref.WeakReference;

public class InstreamDynamicView extends InstreamView {

    /**
     * Weak so that holding this view does not keep the Activity alive; it is set only by
     * initialize.
     */
    private WeakReference<Activity> mActivityRef;
    /**
     * Both start true, so until the first row is bound the controller preloads both the image and
     * the icon.
     */
    private boolean mDefinesImage = true;
    private boolean mDefinesIcon = true;

    /**
     * Its fields are matched by DynamicViewId to views in the dynamic layout and stay null when
     * the layout lacks that id.
     */
    public static class InstreamViewHolder {
        @DynamicViewId(id = "avo_title")
        public TextView title;

        @DynamicViewId(id = "avo_description")
        public TextView description;

        @DynamicViewId(id = "avo_cta_button")
        public TextView ctaBtn;

        @DynamicViewId(id = "avo_image")
        public ImageView image;

        @DynamicViewId(id = "avo_icon")
        public ImageView icon;

        public InstreamViewHolder() {
        }
    }

    @Override
    public boolean layoutDefinesIcon() {
        return mDefinesIcon;
    }

    @Override
    public boolean layoutDefinesImage() {
        return mDefinesImage;
    }

    @Override
    public void initialize(Activity ref, InstreamController controller) {
        super.initialize(ref, controller);
        this.mActivityRef = new WeakReference<>(ref);
    }

    @Override
    public View createOrUpdateAdView(View convertView, ViewGroup parent, final InstreamModel model) {

        // Create the View
        if (convertView == null || convertView.getTag() == null) {

            if (!DynamicLayoutManager.contains(mController.getPlacementName())) {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Could not load Dynamic Layout");
                AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR, BelbelixSentryEvent.FAILED_TO_CREATE_DYNAMIC_LAYOUT,
                        "InstreamDynamicView", null, "RequestId", model.getRequestID()
                );
                // Without a layout for the placement, a blank View is returned and the ad is not
                // filled.
                return new View(parent.getContext());
            }

            convertView = DynamicView.createView(parent.getContext(), DynamicLayoutManager.getLayoutForPlacement(mController.getPlacementName()),
                    parent, InstreamViewHolder.class);

        }

        // Fill the View
        InstreamViewHolder holder = (InstreamViewHolder) convertView.getTag();

        if (holder.title != null) {
            holder.title.setText(model.getHeadline());
        }

        if (holder.description != null) {
            holder.description.setText(model.getSubHeadline());
        }


        if (holder.ctaBtn != null) {
            holder.ctaBtn.setText(model.getCTAText());
        }


        if (convertView != null && model.getDestinationUrl() != null) {
            try {
                View.OnClickListener redirectListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks made before the model counts as shown are ignored;
                        // userWillLeaveApp is sent before the redirect.
                        if (model.isViewShown()) {
                            mController.sendToAdListener(AdListenerEvents.userWillLeaveApp, null, null);
                            Utils.redirectToBrowser(mActivityRef.get(), model.getDestinationUrl());
                        }
                    }
                };

                convertView.setOnClickListener(redirectListener);

            } catch (Exception e) {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Failed to bind a click listener to View: " + e.toString());
                AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR, BelbelixSentryEvent.FAILED_TO_SHOW_AD, "InstreamDynamicView", e, "RequestId", model.getRequestID());
            }
        } else {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Could not bind a click listener to View");
        }

        // Taken from the last bound layout; the controller's preloadAssets reads these flags to
        // decide which images to warm.
        mDefinesImage = (holder.image != null);
        mDefinesIcon = (holder.icon != null);

        if (mDefinesImage) ImageManager.loadImageInto(model.getImageUrl(), holder.image);
        if (mDefinesIcon) ImageManager.loadImageInto(model.getIconUrl(), holder.icon);

        return convertView;
    }
}
