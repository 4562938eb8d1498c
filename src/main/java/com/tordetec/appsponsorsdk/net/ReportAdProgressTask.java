/*
 * Sends one HTTP request to a tracking URL on a background thread and ignores the answer; reading
 * the response code makes the request go out, and any failure is only logged.
 */
package com.tordetec.appsponsorsdk.net;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.URLUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class ReportAdProgressTask extends AsyncTask<String, Integer, Void> {

	private static final String TAG = "TORDETEC." + ReportAdProgressTask.class.getSimpleName();

	@Override
	protected Void doInBackground(String... url) {
		HttpURLConnection con = null;

		try {
			// Only the first argument is used, and an invalid URL ends the task without
			// connecting; calling with no arguments throws inside the try and is only logged.
			if (!URLUtil.isValidUrl(url[0])) return null;
			URL adURL = new URL(url[0]);
			con = (HttpURLConnection) adURL.openConnection();
			con.connect();
			con.getResponseCode();
			// We don't do anything with the response code
		} catch (Exception e) {
			Log.e(TAG, "Unexpected error ocurred: ", e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		
		return null;
	}
	
}
