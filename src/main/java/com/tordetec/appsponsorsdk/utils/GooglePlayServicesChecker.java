/*
 * Checks whether Google Play services is usable on the device and, when the library reports the
 * problem as user-recoverable, shows an error dialog over the given activity; other failures are
 * only logged. Any exception thrown during the check is caught and logged, so callers never see
 * it.
 */
package com.tordetec.appsponsorsdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayServicesChecker {

	private static final String TAG = "TORDETEC." + GooglePlayServicesChecker.class.getSimpleName();
	/**
	 * Request code handed to the error dialog, which uses it when it starts the resolution
	 * activity for a result.
	 */
	public static final int APS_PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	public static void checkPlayServices(Activity activity)
	{
		boolean isDeviceSupported = false;
		
		try {
		    // Check status of Google Play Services
		    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
	
		    // If Google Play services is available
		    if (ConnectionResult.SUCCESS == status) {
		        // We are fine
		        isDeviceSupported = true;
		    } else {
		        isDeviceSupported = false;
		    }
	
		    if (!isDeviceSupported) {
		        if (GooglePlayServicesUtil.isUserRecoverableError(status)) {
		        	
		        	// Play services check errors that can be recovered from
		            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, APS_PLAY_SERVICES_RESOLUTION_REQUEST);
		            // Both flags keep the dialog open until the user acts through its own buttons.
		            dialog.setCanceledOnTouchOutside(false);
		            dialog.setCancelable(false);
		            dialog.show();
		            
		        } else {
		        	// Unrecoverable.
		            Log.i(TAG, "This device is not supported with google play services.");
		        }
		    } 
		} catch (Exception e) {
			Log.e(TAG, "Unexpected error occured during google play services check: ", e);
		}
	}
}
