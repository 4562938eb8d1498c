package com.belbelix.androidsdk.instream;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belbelix.androidsdk.Belbelix;
import com.belbelix.androidsdk.BelbelixInitializer;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.util.LayoutHolder;

/**
 * Class used for the controller of the Belbelix SDK for Instream methods
 * 
 */
public class BelbelixInstream extends BaseAdapter implements BelbelixInitializer {

	/**
	 * Our Instream Controller instance
	 */
	protected InstreamController mInstreamController = null;

	/**
	 * Our Instream view instance
	 */
	protected InstreamView  mInstreamView = null;

	/**
	 * Holds a reference to the parent adapter
	 */
	private BaseAdapter mParentAdapter         = null;

	/**
	 * Constructor for an BelbelixInstream object. This is used to load ads on to your view based on the given frequency/start position and display them when needed
	 * 
	 * @param parentAdapter the Adapter to which the BelbelixInstream Object will be added
	 */
	public BelbelixInstream(BaseAdapter parentAdapter) {
		
		// initialize the dynamic instream view
		mInstreamView = new InstreamDynamicView();

		mParentAdapter = parentAdapter;
		
		// Init the instream controller
		try {
			// If this throws, the controller stays null and the error is only logged. setFrequency
			// is the only method here that checks for null.
			this.mInstreamController = new InstreamController(parentAdapter, this, mInstreamView);
		}catch (Exception e) {
			AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Failed to initialize In-Stream Controller: " + e.getMessage());
		}
		
		// set a dataSetObserver so we may notify our BelbelixInstream adapter for any changes in the parent adapter's data
		parentAdapter.registerDataSetObserver(new DataSetObserver() {

			@Override
			public void onChanged() {
				// The controller updates its view of the user data first. notifyDataSetChanged
				// then makes the list query getCount and getView against the new positions.
				mInstreamController.notifyUserDataSetChanged();
				BelbelixInstream.this.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				// Invalidation is forwarded to this adapter only; the controller is not told.
				BelbelixInstream.this.notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Used to set a custom xml layout for the in-stream ad for this instance, without description and image views.
	 * 
	 * @param layoutID the layout ID for the root view container inflated to hold the ad view
	 * @param containerID the container id inflated to hold each ad element
	 * @param headlineID the headline view id
	 * @param iconID the icon view id
	 * @param actionID the CTA view id
	 */
	public void setLayout(int layoutID, int containerID, int headlineID, int iconID, int actionID) {
		InstreamXmlLayoutView instreamView = new InstreamXmlLayoutView(new LayoutHolder());
		// 0 is passed for the description and image IDs, which is never a valid Android resource
		// ID.
		instreamView.setCustomLayout(layoutID, containerID, headlineID, 0, iconID, 0, actionID);
		mInstreamView = instreamView;
		// The controller renders through its own reference, so it must receive the new view too.
		// Call setLayout before loadAdForPlacement: only the view held at that point gets
		// initialized.
		mInstreamController.setInstreamView(mInstreamView);
	}

	/**
	 * Used to set the layout for the in-stream ad for this instance.
	 * 
	 * @param layoutID the layout ID found in auto generated R file
	 * @param containerID the container id found in auto generated R file
	 * @param headlineID the headline id found in auto generated R file
	 * @param descriptionID the description id found in auto generated R file
	 * @param iconID the icon id found in auto generated R file
	 * @param imageID the image id found in auto generated R file
	 * @param actionID the CTA id found in auto generated R file
	 */
	public void setLayout(int layoutID, int containerID, int headlineID, int descriptionID, int iconID, int imageID, int actionID) {
		InstreamXmlLayoutView instreamView = new InstreamXmlLayoutView(new LayoutHolder());
		instreamView.setCustomLayout(layoutID, containerID, headlineID, descriptionID, iconID, imageID, actionID);
		mInstreamView = instreamView;
		mInstreamController.setInstreamView(mInstreamView);
	}

	public void setAdListener(BelbelixInstreamListener adListener) {
		mInstreamController.setAdListener(adListener);
	}


	/**
	 * The method used to change the frequency and start position of the In-Stream ads.
	 * 
	 * @param adStartPos the position in which an ad will appear
	 * @param adRepeatFrequency the frequency after which a new ad will appear
	 */
	public void setFrequency(int adStartPos, int adRepeatFrequency) {
		// Frequency settings are dropped when construction of the controller failed.
		if (mInstreamController == null) {
			AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Failed to assign frequency and start position to Belbelix In-Stream Adapter");
		} else {
			mInstreamController.setStartPosition(adStartPos);
			mInstreamController.setRepeatFrequency(adRepeatFrequency);
		}
	}

	/**
	 * Initializes the Belbelix SDK to request an ad. BelbelixListener will be called.
	 * 
	 * @param activity where your ads should take place
	 * @param placementName is your Placement Name that is used to filter the Ads you get.
	 */
	public void loadAdForPlacement(Activity activity, String placementName) {
		// Only the first load initializes the SDK, using the application context.
		if (!Belbelix.isInitialized()) {
			Belbelix.initialize(activity.getApplicationContext());
		}

		// When the version check fails, the view is not initialized and no request is made.
		if (Belbelix.isSDKVersionSupported(mInstreamController)) {
			// The view is initialized before requesting, so ads arriving later have a view ready
			// to render them.
			mInstreamView.initialize(activity, mInstreamController);
			mInstreamController.requestAdsFromServer(placementName);
		}
	}

	/**
	 * Will return the total number of regular and ads items to be displayed.
	 */
	@Override
	public int getCount() {
		// The count covers the parent's items plus the inserted ads.
		return mInstreamController.getCount();
	}

	/**
	 * Get the data item associated with the specified position in the data set. This method can match the position from {@link #getCount()} and return a valid item even if this adapter has ads.
	 * 
	 * @param position Position of the item whose data we want within the adapter's data set
	 * @return The data at the specified position
	 */
	@Override
	public Object getItem(int position) {
		// Positions are in the combined list of items and ads, not the parent adapter's positions.
		return mInstreamController.getItem(position);
	}

	/**
	 * Get the row id associated with the specified position in the list. This will return the correct item when using {@link #getItem(int)}}.
	 * 
	 * @param position The position of the item within the adapter's data set whose row id we want.
	 * @return The id of the item at the specified position.
	 */
	@Override
	public long getItemId(int position) {
		return mInstreamController.getItemId(position);
	}

	/**
	 * If you have more than one view type, this method will return the number of the view types.
	 * 
	 * @see Adapter#getViewTypeCount() Adapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		return mInstreamController.getViewTypeCount();
	}

	/**
	 * Get a view type associated with the specified position, if needed.
	 * 
	 * @see Adapter#getItemViewType(int) Adapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		return mInstreamController.getItemViewType(position);
	}

	/**
	 * This method will return the appropriate view depending if the current item is an ad or regular item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return mInstreamController.getView(position, convertView, parent);
	}

	@Override
	public void initWithKey(String key) {
		// A static call, so the key is shared by every placement in the process.
		Belbelix.setKey(key);
	}

	/*
	 * Android Colors tags: d: Debug i: Information w: Warning e: Error
	 * 
	 * Leveled Filter: v: Verbose d: Debug i: Information w: Warning e: Error s: Silent
	 */

	@Override
	public void setLogger(Boolean logEnabled, String logLevel) {
		Belbelix.setLogger(logEnabled, logLevel);
	}

	@Override
	public void setSandbox(boolean inSandbox) {
		Belbelix.setSandbox(inSandbox);
	}

}
