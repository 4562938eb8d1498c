package com.tordetec.appsponsorsdk.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens an ad click URL off the main thread, following one server redirect, then launches a view
 * intent for the final URL and finishes the hosting activity.
 */
public class ReportAdClickedTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "TORDETEC." + ReportAdClickedTask.class.getSimpleName();
	private static final String GOOGLE_PLAY_STRING = "https://play.google.com/store/apps/";
	private static final String GOOGLE_MARKET_STRING = "market://";
	
	private Activity activity;
	private ProgressDialog adProgress;
	private String adUrl;

	public ReportAdClickedTask(Activity activity){
		this.activity = activity;
	}
	
    @Override
    protected void onPreExecute() {
        adProgress = setupAdProgressDialog();
        // Open the ProgressDialog
        adProgress.show();
    }
	
    /**
	 * Setup the progress dialog that will be shown while opening the link.
	 * 
	 * @return the setup progress dialog.
	 */
	private ProgressDialog setupAdProgressDialog() {
		ProgressDialog adProgress = new ProgressDialog(activity,0);
		adProgress.setCancelable(false);
		adProgress.setMessage("Loading...");
		return adProgress;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// With no parameters nothing is requested and adUrl stays null, which onPostExecute then
		// passes on to the link conversion.
		if (params.length > 0) resolveAdUrl(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(String response) {
		// Runs on the main thread after the request, so the intent, dialog dismissal and finish
		// all happen on the UI thread.
		super.onPostExecute(response);
		
		// Display the ad
		startActivity(adUrl);
		
		// Close the progress dialog
		adProgress.dismiss();
		
		// Finish the activity
		activity.finish();
	}

	/**
	 * Start the activity to display the received ad URL.
	 * 
	 * @param adUrl the URL of the ad to open.
	 */
	private void startActivity(String adUrl) {
		String convertedAdUrl = convertLinkForMarket(adUrl);
        Intent myWebLink = new Intent(Intent.ACTION_VIEW, Uri.parse(convertedAdUrl));
        // The intent may leave the current task, since the activity is finished right after
        // starting it.
        myWebLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(myWebLink);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No activity found to open the ad URL: " + convertedAdUrl, e);
        }
	}
	
	/**
	 * This method converts the Google Play link URL to a market link URL that can be used with
	 * an intent to launch the market on Android devices.
	 * @param url the url that was passed
	 */
	private String convertLinkForMarket(String url) {
		String convertedUrl = url;
	    // Only a URL that begins with the Play Store web prefix is rewritten; any other URL is
	    // returned unchanged.
	    if (convertedUrl.startsWith(GOOGLE_PLAY_STRING)) {
	        convertedUrl = convertedUrl.replace(GOOGLE_PLAY_STRING, GOOGLE_MARKET_STRING);
	    }
	    return convertedUrl;
	}
	
	private void resolveAdUrl(String urlString) {
		// Market links cannot be fetched over HTTP, so they are used as they are without a
		// request.
		if (!urlString.startsWith(GOOGLE_MARKET_STRING)) {
			adUrl = requestUrlString(urlString);
		} else {
			adUrl = urlString;
		}
	}

	/**
	 * Requests the given URL and returns the redirect target if the server answers
	 * with a redirect, otherwise the given URL.
	 */
	private String requestUrlString(String urlString) {
		String newUrlString = urlString;
		HttpURLConnection connection = null;
		try {
			URL connectionUrl = new URL(urlString);
			connection = (HttpURLConnection) connectionUrl.openConnection();
			// The redirect is read here, not followed, so its target can be opened as it is.
			connection.setInstanceFollowRedirects(false);
			int status = connection.getResponseCode();
			boolean isRedirect;
			// Only 302, 301 and 303 count as redirects; other codes, including 307, keep the
			// original URL.
			if ((status != HttpURLConnection.HTTP_MOVED_TEMP) && (status != HttpURLConnection.HTTP_MOVED_PERM) && (status != HttpURLConnection.HTTP_SEE_OTHER)){
				isRedirect = false;
			} else {
				isRedirect = true;
			}
			if (isRedirect) {
				// Only one hop is followed, and the Location header may be null if the server
				// omits it.
				newUrlString = connection.getHeaderField("Location");
			} else {
				newUrlString = urlString;
			}
		} catch (IOException e) {
			Log.e(TAG, "Network or server problem occured during ad click: ", e);
		} catch (Exception e) {
			Log.e(TAG, "Unexpected error occurred occured during ad click: ", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return newUrlString;
	}

}
