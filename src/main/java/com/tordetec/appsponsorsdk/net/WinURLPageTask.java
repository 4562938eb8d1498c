/*
 * Requests a win URL off the main thread, reads the body of a 200 response into the returned
 * string, and logs that string in onPostExecute. The default message comes back unchanged when the
 * URL is null or empty, the status is not 200, or the request fails.
 */
package com.tordetec.appsponsorsdk.net;

import android.os.AsyncTask;
import android.util.Log;

import com.tordetec.appsponsorsdk.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * This task is responsible for calling the given URL in order to report a win.
 * No matter the result or error encountered, a message is logged and the whole
 * process ends. 
 *
 */
public class WinURLPageTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "TORDETEC." + WinURLPageTask.class.getSimpleName();

	@Override
	protected String doInBackground(String... urls) {
		String returnMsg = "Win url response body not found";
		String winUrl = urls[0];
		// A null URL returns before any connection is made; an empty URL passes this check, but
		// the request inside the try is skipped.
		if (winUrl == null) return returnMsg;

		HttpURLConnection connection = null;
		InputStream is = null;

		try {
			if (!winUrl.isEmpty()) {
				URL url = new URL(winUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				int responseCode = connection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					is = connection.getInputStream();
					returnMsg = IOUtils.toString(is);
				}

				Log.i(TAG, "win url RESPONSE: " + returnMsg);
			}
		} catch (IOException ioe) {
			Log.e(TAG, String.format("IOException ocurred while executing request with url '%s'",
					winUrl), ioe);
		} catch (Exception e) {
			Log.e(TAG, "Unexpected error ocurred while executing request with url: ", e);
		} finally {

			// The stream is closed whether or not the body was read; it is still null when the
			// status was not 200.
			IOUtils.closeQuietly(is);

			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return returnMsg;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i(TAG, "Win_url sent result: " + result);
	}
	
}
