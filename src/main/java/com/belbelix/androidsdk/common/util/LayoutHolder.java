package com.belbelix.androidsdk.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelix.androidsdk.BelbelixController;
import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.AdModel;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.managers.ImageManager;
import com.belbelix.androidsdk.instream.InstreamModel;

import java.lang.ref.WeakReference;

/**
 * A class that builds a native ad view
 * when firing an ad request.
 */
public class LayoutHolder {

    /**
     * A view holder for this ad sample
     */
    protected static class ViewHolder {

        /**
         * These fields stay null when the matching id is 0 or the view is not found in the
         * inflated layout.
         */
        ViewGroup container = null;
        ImageView imagePlaceholder = null;
        ImageView iconPlaceholder = null;
        TextView headlinePlaceholder = null;
        TextView descriptionPlaceholder = null;
        Button buttonPlaceholder = null;
    }

    // Ids that make up the layout of this ad sample
    private int layoutId = 0;
    private int headlineId = 0;
    private int descriptionId = 0;
    private int iconId = 0;
    private int imageId = 0;
    private int containerId = 0;
    private int actionId = 0;

    /**
     * Weak, so the ad does not keep the Activity alive; get() can return null by click time.
     */
    protected WeakReference<Activity> mRef = null;
    protected LayoutInflater mLayoutInflater = null;

    /**
     * Register the inflater for this class
     *
     * @param inflater the LayoutInflater that is used
     */
    public void registerInflater(LayoutInflater inflater) {
        mLayoutInflater = inflater;
    }

    /**
     * Register reference to the Activity using this class
     *
     * @param activity the Activity that uses this layout
     */
    public void registerActivity(Activity activity) {
        mRef = new WeakReference<>(activity);
    }

    /**
     * Initialize this class with the appropriate layout information
     *
     * @param layoutID the layout id
     * @param containerID the container id
     * @param headlineID the headline id
     * @param descriptionID the description id
     * @param iconID the icon id
     * @param imageID the image id
     * @param actionID the action id
     */
    public void initializeWithLayout(
            int layoutID,
            int containerID,
            int headlineID,
            int descriptionID,
            int iconID,
            int imageID,
            int actionID) {
        layoutId = layoutID;
        iconId = iconID;
        imageId = imageID;
        containerId = containerID;
        actionId = actionID;
        headlineId = headlineID;
        descriptionId = descriptionID;
    }


    /**
     *
     * Creates a new layout to place the ad that will be retrieved
     *
     * @param convertView the convert view used when recycling ListViews
     * @return A newly created view that will be used to store the ad
     * @throws Exception when we are not able to create layout
     */
    public View constructView(View convertView) throws Exception{

        View v = convertView;

        // if convertView is null or has no holder, then a new view is created and inflated
        if (v == null || v.getTag() == null) {
            // Throws NullPointerException if registerInflater() has not been called.
            v = mLayoutInflater.inflate(layoutId, null);
            ViewHolder holder = new ViewHolder();

            try {

                // Assign View to this adapter's view holder to make it
                // accessible from anywhere
                if (layoutDefinesContainer()){
                    holder.container = (ViewGroup)v.findViewById(containerId);
                }
                if (layoutDefinesHeadline() && holder.headlinePlaceholder == null) {
                    holder.headlinePlaceholder = (TextView)v.findViewById(headlineId);
                }

                if (layoutDefinesDescription() && holder.descriptionPlaceholder == null) {
                    holder.descriptionPlaceholder = (TextView)v.findViewById(descriptionId);
                }

                if (layoutDefinesImage() && holder.imagePlaceholder == null) {
                    holder.imagePlaceholder = (ImageView)v.findViewById(imageId);
                }

                if (layoutDefinesIcon() && holder.iconPlaceholder == null) {
                    holder.iconPlaceholder = (ImageView)v.findViewById(iconId);
                }

                if(layoutDefinesButton() && holder.buttonPlaceholder == null) {
                    holder.buttonPlaceholder = (Button)v.findViewById(actionId);
                }

                v.setTag(holder);
            } catch (Exception e) {
                AvocarotLogger.BelbelixLog(
                        AvocarotLogger.Levels.ERROR,
                        "Could not load components from View: " +  e.toString());
            }
        }
        return v;
    }

    /**
     * Validates that the holder views are filled
     *
     * @param vi the inflated view placeholder
     * @return true if structure is valid, false otherwise
     */
    public boolean layoutIsValid(View vi) {
        // Throws if the view has no holder tag. The description is optional, and one of image or
        // icon is enough.
        ViewHolder holder = (LayoutHolder.ViewHolder) vi.getTag();
        return holder.container != null &&
                holder.headlinePlaceholder != null &&
                holder.buttonPlaceholder != null &&
                (holder.imagePlaceholder != null ||
                 holder.iconPlaceholder != null);
    }

    /**
     * Writes the content inside the inflated view
     *
     * @param vi the inflated view placeholder
     * @param model contains the information to be written
     */
    public void attachContent(View vi, AdModel model) {

        LayoutHolder.ViewHolder holder =
                (LayoutHolder.ViewHolder) vi.getTag();

        try {

            if(holder.headlinePlaceholder != null) {
                holder.headlinePlaceholder.setText(model.getHeadline());
            }

            if(holder.descriptionPlaceholder != null) {
                holder.descriptionPlaceholder.setText(model.getSubHeadline());
            }
            if(holder.buttonPlaceholder != null) {
                String ctaText = model.getCTAText();
                // An empty CTA keeps the button text set in the layout.
                if(ctaText != null && ctaText.length() >= 1) {

                    holder.buttonPlaceholder.setText(ctaText);
                }
            }


        } catch(Exception e) {
            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.ERROR,
                    "Could not load attach content to View" +  e.toString());
        }
    }

    /**
     * Attaches a click listener that is used to redirect users
     *
     * @param vi the inflated view placeholder
     * @param model the model responsible for the styling
     * @param controller the controller used to identify listeners
     * (needed only if we want to be able to anticipate the ad click by the user)
     */
    public void attachClickListener(View vi, final AdModel model, final BelbelixController controller) {

        // Without a destination URL there is nothing to open, so no listener is attached.
        if(vi != null && model.getDestinationUrl() != null) {

            try {
                final View.OnClickListener adTriggerClickEvent =
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Clicks before the impression has been counted are ignored.
                                if(model.isViewShown()) {
                                    controller.sendToAdListener(
                                            AdListenerEvents.userWillLeaveApp,
                                            null,
                                            null
                                    );
                                    Utils.redirectToBrowser(mRef.get(), model.getDestinationUrl());
                                }
                            }
                        };

                vi.setClickable(true);
                vi.setOnClickListener(adTriggerClickEvent);

                ViewHolder holder = (ViewHolder) vi.getTag();

                // The button has its own listener because a clickable child takes its own touches
                // instead of passing them to the parent.
                if(holder != null && holder.buttonPlaceholder != null) {
                    holder.buttonPlaceholder.setClickable(true);
                    holder.buttonPlaceholder.setOnClickListener(adTriggerClickEvent);
                }

            } catch(Exception e) {
                AvocarotLogger.BelbelixLog(
                        AvocarotLogger.Levels.ERROR,
                        "Failed to bind a click listener to View: " + e.toString());
                AvocarotLogger.BelbelixLogSentry(
                        AvocarotLogger.Levels.ERROR,
                        BelbelixSentryEvent.FAILED_TO_SHOW_AD,
                        "Layout Holder",
                        e,
                        "RequestId",
                        model.getRequestID());
            }
        } else {
            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.ERROR,
                    "Could not bind a click listener to View");
        }
    }

    /**
     * Loads the image or images (depending if layout consists of both an icon and an image
     * or only one of them) into layout
     *
     * @param vi the inflated view placeholder
     * @param model contains the information to be written
     */
    public void attachImages(View vi, AdModel model) {

        ViewHolder holder = (ViewHolder) vi.getTag();

        // Call the module images loader
        if(layoutDefinesImage() && holder.imagePlaceholder != null) {
            ImageManager.loadImageInto(
                    model.getImageUrl(),
                    holder.imagePlaceholder);

        }

        if(layoutDefinesIcon() && holder.iconPlaceholder != null) {
            ImageManager.loadImageInto(
                    model.getIconUrl(),
                    holder.iconPlaceholder);
        }
    }



    /**
     * Styles each element of the layout making it
     * adjustable to user needs/demands.
     *
     * @param vi the inflated view placeholder
     * @param model the model responsible for the styling
     */
    public void attachStyle(View vi, InstreamModel model) {

        ViewHolder holder = (ViewHolder) vi.getTag();

        try {

            // Any element left null makes the matching call below throw; the catch then skips all
            // the styling that follows.
            if(Utils.validateColor(model.getHeadlineColor()))
            {
                holder.headlinePlaceholder.setTextColor(Color.parseColor(model.getHeadlineColor()));
            }

            if(Utils.validateColor(model.getCTAColor()))
            {
                holder.buttonPlaceholder.setBackgroundColor(Color.parseColor(model.getCTAColor()));
            }

            if(Utils.validateColor(model.getCTATextColor()))
            {
                holder.buttonPlaceholder.setTextColor(Color.parseColor(model.getCTATextColor()));
            }

            GradientDrawable gd = new GradientDrawable();

            // Both colours go into one drawable; setting only one leaves the other at the
            // GradientDrawable default.
            if (Utils.validateColor(model.getBackgroundColor()) &&
                    Utils.validateColor(model.getBorderColor())) {
                gd.setColor(Color.parseColor(model.getBackgroundColor()));
                // The border is 2 pixels wide, not density-scaled.
                gd.setStroke(2, Color.parseColor(model.getBorderColor()));
                holder.container.setBackgroundDrawable(gd);
            } else if (Utils.validateColor(model.getBorderColor())) {
                gd.setStroke(2, Color.parseColor(model.getBorderColor()));
                holder.container.setBackgroundDrawable(gd);
            } else if (Utils.validateColor(model.getBackgroundColor())) {
                gd.setColor(Color.parseColor(model.getBackgroundColor()));
                holder.container.setBackgroundDrawable(gd);
            }

        } catch(Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                    "Could not load attach style to Native In-Stream Ad Layout: " + e.toString());
        }
    }

    // Checks for existence of different styling elements

    public boolean layoutDefinesImage() {
        return imageId != 0;
    }

    public boolean layoutDefinesIcon() {
        return iconId != 0;
    }

    public boolean layoutDefinesHeadline() { return headlineId != 0; }

    public boolean layoutDefinesDescription() {
        return descriptionId != 0;
    }

    public boolean layoutDefinesButton() {
        return actionId != 0;
    }

    public boolean layoutDefinesContainer() { return  containerId != 0; }



}
