package com.belbelix.androidsdk.custom;

import android.graphics.Bitmap;
import android.view.View;

import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.DynamicConfiguration;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.managers.ImpressionManager;
import com.belbelix.androidsdk.common.util.Utils;
import com.belbelix.androidsdk.common.util.VisibilityConditions;

/**
 * Wraps one loaded custom ad. The getters below record on the model which fields were read, and
 * bindView checks that record. So a publisher must read the headline and the image or icon through
 * this item before binding.
 */
public class CustomAdItem {

	protected BelbelixCustom mController = null;
	protected CustomModel mModel = null;

	/**
	 * It prepares a CustomAdItem ad
	 * 
	 * @param model
	 *            the model holding the ad fields
	 * @param parentController
	 *            The parent that initialized the ad item
	 */
	public CustomAdItem(CustomModel model, BelbelixCustom parentController) {
		mModel = model;
		mController = parentController;
	}

	/**
	 * Used to register the view to the Ad Model to get the clicks on it and
	 * prepare the Impression Manager to observe visibility of this view. The
	 * Impression Manager will observe the view and will record the impression.
	 * Failures are reported through the onAdImpression event of the ad listener.
	 * This method should only be called AFTER you have set all your fields and you
	 * have populated your view with the headline and the image or icon.
	 * 
	 * @param vi
	 *            The view that contains all the Belbelix elements for click
	 *            tracking.
	 */
	public void bindView(View vi) {
		// A null view is reported to the listener and the log, and nothing is registered or
		// observed.
		if (vi == null) {
			AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
											"Could not track impression because you haven't called bindView(View vi) with a valid View" +
											(String) null
			);
			mController.sendToAdListener(
										AdListenerEvents.onAdImpression,
										"Could not track impression because you haven't called bindView(View vi) with a valid View",
										null
			);
			return;
		}
		// The view is registered before validity is checked, so it is already registered even when
		// the ad turns out invalid.
		mModel.registerView(vi);
		// Only true if getHeadline and getImage or getIcon were called on this item before
		// bindView.
		if (mModel.isValid()) {

			// Start observing
			try {
				// When the placement has no configured values, 90 and -1 are used as the
				// visibility percentage and minimum time.
				ImpressionManager.observeView(
												mModel,
												mController,
												new VisibilityConditions(
																			DynamicConfiguration.getInt(mController.getPlacement(),
																											DynamicConfiguration.Settings.VISIBILITY_PERCENTAGE,
																											90
																			),
																			DynamicConfiguration.getInt(mController.getPlacement(),
																											DynamicConfiguration.Settings.VISIBILITY_MIN_TIME,
																											-1
																			)
												)
				);
			} catch (Exception e) {
				mController.sendToAdListener(
												AdListenerEvents.onAdImpression,
												"Could not add View in Impression Manager: " + e.toString(),
												null
				);
				AvocarotLogger.BelbelixLog(
												AvocarotLogger.Levels.WARN,
												"Could not add View in Impression Manager: " + e.toString()
												);
				return;
			}

		} else {
			mController.sendToAdListener(
											AdListenerEvents.onAdImpression,
											"Could not track impression because you haven't used the required fields: Image/Icon, Headline",
											null
			);
			AvocarotLogger.BelbelixLog(
											AvocarotLogger.Levels.WARN,
											"Could not track impression because you haven't used the required fields: Image/Icon, Headline"
			);
			return;
		}
	}

	/**
	 * Forward the click and redirect to external Android Browser
	 */
	public void handleClick() {
		// Redirects only after the model reports the view as shown. Otherwise only onAdClick is
		// sent, with a failure message.
		if (mModel.isViewShown()) {
			mController.sendToAdListener(AdListenerEvents.onAdClick,
											"Native Custom Ad was clicked",
											null
			);
			// Sent before the redirect so the listener hears about it while the app is still in
			// front.
			mController.sendToAdListener(
											AdListenerEvents.userWillLeaveApp, null, null
			);
			Utils.redirectToBrowser(mController.getActivity(), // Activity needed
												mModel.getDestinationUrl()
			);

		} else {
			mController.sendToAdListener(
											AdListenerEvents.onAdClick,
											"Could not redirect to Ad because View was not shown",
											null
			);
		}
	}

	// UI binding functions
	public String getHeadline() {
		// Also marks the headline as used for isValid.
		return mModel.getHeadline();
	}

	public String getSubHeadline() {
		return mModel.getSubHeadline();
	}

	public String getCTAText() {
		return mModel.getCTAText();
	}

	/**
	 * Also marks the image as used, even when the bitmap is null.
	 */
	public Bitmap getImage() {
		return mModel.getImage();
	}

	public Bitmap getIcon() {
		return mModel.getIcon();
	}

	/**
	 * Calls getImage, so asking for the width alone also counts the image as used. Returns 0
	 * without a bitmap.
	 */
	public int getImageWidth() {
		return mModel.getImage() != null ? mModel.getImageWidth() : 0;
	}

	public int getImageHeight() {
		return mModel.getImage() != null ? mModel.getImageHeight() : 0;
	}

	/**
	 * Calls getIcon, so it counts the icon as used. Returns 0 without a bitmap.
	 */
	public int getIconWidth() {
		return mModel.getIcon() != null ? mModel.getIconWidth() : 0;
	}

	public int getIconHeight() {
		return mModel.getIcon() != null ? mModel.getIconHeight() : 0;
	}

}
