package com.belbelix.androidsdk.common;

import android.os.AsyncTask;

import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;

/**
 * Helper class to send a HTTP request to the impression URL with the supplied HTTP client
 * object.
 *
 */
public class ImpressionLoadTask extends AsyncTask<String, String, Boolean> {

	private static final String ENCODING = "UTF-8";
	private ImpressionLoadTaskListener mImpressionLoadTaskListener = null;
	private HttpClient mHttpClient = null;

    /**
     * Interface to implement to catch impression result. If {@link #onSuccess()} or {@link #onFailure()}
     * throw an exception the ImpressionLoadTask class will capture and log the exception.
     *
     */
	public static interface ImpressionLoadTaskListener {
		/**
		* Callback listener after successful execution of ImpressionLoadTask
		*/
		public void onSuccess();
		/**
		* Callback listener for a failed execution of ImpressionLoadTask
		*/
		public void onFailure();
	}

	/**
	 * The task takes over httpClient: its connection manager is shut down when the request ends.
	 */
	public ImpressionLoadTask(ImpressionLoadTaskListener listener, HttpClient httpClient) {
		mImpressionLoadTaskListener = listener;
		mHttpClient = httpClient;
	}

	/**
	 * Only uri[0] is requested; true only for an HTTP 200 reply.
	 */
	@Override
	protected Boolean doInBackground(String... uri) {
		// Starts false, so onPostExecute never gets null.
		Boolean result = false;
		try {
			result = mHttpClient.execute(new HttpGet(uri[0])).getStatusLine().getStatusCode() == HttpStatus.SC_OK;

		} catch (Exception e) {
			// The impression is declared failed.
			AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,
					"Impression URL destination could not be reached: " + e.toString());
            AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.WARN, BelbelixSentryEvent.FAILED_TO_REGISTER_IMPRESSION,
                    "ImpressionLoadTask", e, uri[0]);
		} finally {
			// Runs on success and failure alike, so the client's connections are always released
			// here.
			if (mHttpClient != null) {
				ClientConnectionManager manager = mHttpClient.getConnectionManager();
				if (manager != null) {
					manager.shutdown();
				}
				mHttpClient = null;
			}
		}
		return result;
	}

	@Override
	/**
	 * Callbacks are wrapped in a try catch statement so a failing caller is only logged.
	 */
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try {
			// result is never null here because doInBackground starts from false.
			if (result) {
				mImpressionLoadTaskListener.onSuccess();
			} else {
				mImpressionLoadTaskListener.onFailure();
			}
		} catch (Exception e) {
			AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,
					"Impression result fetched but Caller could not be reached: " + e.toString());
		}
	}
}
