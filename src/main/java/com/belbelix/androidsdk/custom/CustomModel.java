package com.belbelix.androidsdk.custom;

import android.graphics.Bitmap;

import com.belbelix.androidsdk.common.AdModel;

import org.json.JSONObject;

/**
 * Class used for the model of the Belbelix SDK for Custom ads
 *
 */
public class CustomModel extends AdModel {

	// Used to check that the ad passed is valid. It makes sure that the image/icon and headline are positively binded
	private boolean usedHeadline  = false;
	/**
	 * These flags are only ever set to true, never reset, so one read lasts for the model's
	 * lifetime.
	 */
	private boolean usedIcon      = false;
	private boolean usedImage     = false;
	private boolean modelRequiresIcon = false;
	private boolean modelRequiresImage = false;
	
	// reference to ad controller:
	private BelbelixCustom mController = null;

	public CustomModel(JSONObject jsonValues, BelbelixCustom controller, String requestID, boolean requiresIcon, boolean requiresImage) throws IllegalArgumentException,
																														Exception {
		super(jsonValues, requestID);
		modelRequiresIcon = requiresIcon;
		modelRequiresImage = requiresImage;
		mController = controller;
	}
	
	@Override
	public String getHeadline() {
		// Set before the value is returned, even if the headline is null or empty.
		usedHeadline = true;
		return super.getHeadline();
	}
	

	/**
	 * Gets the image bitmap held by the controller
	 * */
	public Bitmap getImage() {
		usedImage = true;
		// The bitmap is held by the controller, not the model.
		return mController.getImageBitmap();
	}

	/**
	 * Gets the icon bitmap held by the controller
	 * */
	public Bitmap getIcon() {
		usedIcon = true;
		return mController.getIconBitmap();
	}
	
	/**
	 * Used to check that the ad passed is valid. 
	 * It makes sure that the image/icon and headline are positively binded
	 */
	@Override
	public boolean isValid() {
		// Example: headline and icon read gives valid; image alone gives invalid, because the
		// headline is always required.
		return super.isValid() && usedHeadline && (usedIcon || usedImage);
	}

}
