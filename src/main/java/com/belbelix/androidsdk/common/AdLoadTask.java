/*
 * Fetches one ad off the main thread. doInBackground builds a request for the first placement
 * given to execute, posts it as JSON, parses the reply into an AdResponse and caches any dynamic
 * layout it carries. onPostExecute then hands the result to the listener on the UI thread. The
 * task owns the HttpClient it is given and shuts its connection manager down after that single
 * request, so each task needs a fresh client and runs once.
 */
package com.belbelix.androidsdk.common;

import android.os.AsyncTask;

import com.belbelix.androidsdk.Belbelix;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.managers.DynamicLayoutManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;

public class AdLoadTask extends  AsyncTask<String, Void, AdResponse>{
	
	private boolean mPreloaded = false;
	
	private int mSlots = 0;
	
	private AdLoadTaskListener mAdLoadTaskListener = null;
	
	private HttpClient mHttpClient = null;
	
	/**
	 * Set only in the catch block, so onPostExecute does not report success after onFailure has
	 * already been called.
	 */
	private boolean mFailed = false;
	
	public AdLoadTask(boolean preloaded, int slots, HttpClient httpClient, AdLoadTaskListener listener) {
		this.mHttpClient = httpClient;
		this.mPreloaded = preloaded;
		this.mSlots = slots;
		this.mAdLoadTaskListener = listener;
	}
	
	public interface AdLoadTaskListener {
		public void onSuccess(AdResponse adResponse);
		public void onFailure(Exception e);
	}
	
	@Override
	protected AdResponse doInBackground(String... placements) {
		AdResponse adResponse = null;
		
		try {
			
			String placement = placements[0];
			
			// A layout is requested only when DynamicLayoutManager has none cached for this
			// placement, so a placement whose layout is already stored does not ask for it again.
			boolean requestDynamicLayout = true;
			
			if(DynamicLayoutManager.contains(placement)){
				requestDynamicLayout = false;
			}
			
			AdRequest adRequest = AdRequestFactory.createWithPlacementName(placement, mPreloaded, mSlots, requestDynamicLayout);

			HttpPost httppost = new HttpPost(System.getProperty("belbelix.server", "https://ads.adnetwork.example") + "/requests");
			httppost.addHeader("Content-Type","application/json");
			httppost.addHeader("Authorization",Belbelix.getApiKey());
			httppost.setEntity(adRequest.getStringEntity());

			HttpResponse response = mHttpClient.execute(httppost);
			
			adResponse = AdResponse.createFromHttpResponse(response);
			adResponse.processResponse();
			
			if(adResponse.getDynamicLayout() != null){
				DynamicLayoutManager.addLayoutForPlacement(placement, adResponse.getDynamicLayout());
			}
			
			
		} catch (Exception e) {
			AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Could not load Ad for placement: " + e.toString());
			AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR, BelbelixSentryEvent.FAILED_TO_PROCESS_AD, "AdLoadTask", e);
			
			// onFailure runs here on the worker thread, not through onPostExecute; every parsing
			// error, including an empty body, ends up here.
			mAdLoadTaskListener.onFailure(e);
			mFailed = true;
			return null;
		}
		
		finally {
			// Runs on both success and failure; after shutdown the client reference is dropped, so
			// this task cannot send a second request.
			if (mHttpClient != null) {        
		        ClientConnectionManager conMgr = mHttpClient.getConnectionManager();
		        if (conMgr != null)
		            conMgr.shutdown();
		        mHttpClient = null;
		    }    
		}

		return adResponse;
	}
	
	@Override
	protected void onPostExecute(AdResponse adResponse) {
		super.onPostExecute(adResponse);
		
		try {
			if(!mFailed){
				mAdLoadTaskListener.onSuccess(adResponse);
			}
		} catch (Exception e) {
			AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,"AdResponse was fetched but controller could not be notified");
		}
	}
}
