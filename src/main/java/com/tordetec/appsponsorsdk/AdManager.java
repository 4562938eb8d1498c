package com.tordetec.appsponsorsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Builds the bid request as an HTTPS POST with a JSON body, and keeps a per-zone session depth
 * count in private shared preferences.
 */
public class AdManager {
	private static final String MNG_TEST_HOSTNAME = "bidder-test.dev02.example";
	private static String    MNG_HOSTNAME = "bidder.example";
	private static final boolean INTERNAL_TESTING = false;
	private static final String HOSTNAME = (INTERNAL_TESTING) ? MNG_TEST_HOSTNAME : MNG_HOSTNAME;
	private static String    MNG_AD_PATH;
	public static String  MNG_SDK_VERSION;
	static {
		// Static fields initialize in textual order, so HOSTNAME already took the value assigned
		// in its declaration before this block runs; changing this assignment alone leaves
		// HOSTNAME as it was.
		MNG_HOSTNAME = "bidder.example";
		MNG_AD_PATH = "2/bid";
		MNG_SDK_VERSION = "3.0.5";
	}
	private static final String PREFERENCE_DATA_NAME = "PrefTordeTecSDKData";
	
	public double locLatitude;
	public double locLongitude;
	private LinkedList<BasicNameValuePair> appInfoPairs;
	private LinkedList<BasicNameValuePair> appendParams;
	private String keywords = "";
	private boolean testMode;
	private Context context;
	private boolean isInterstitial;

	public AdManager(Context context) {
		this.context = context;
		this.isInterstitial = true;
	}
	
	/**
	 * Requires an Activity context, since the size step casts it, and a prior setAppInfoPairs
	 * call. When no advertising ID can be read, dpid, dpid.ext and dnt are left out.
	 */
	public HttpPost serverRequest(String adZoneID) {
		final String path = String.format("https://%s/%s", HOSTNAME, MNG_AD_PATH);
		String url;
		// Hashtable throws NullPointerException on a null key or value, so every value put here
		// must be non-null. A later put with the same name replaces an earlier one, so append
		// parameters override everything above them, while test, tz and keywords override them.
		Map< String, String > params = new Hashtable< String, String >();
		AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context.getApplicationContext());
            } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services (e.g.,
            // the old version of the service doesn't support getting AdvertisingId).
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
        } catch (IllegalStateException e) {
            // getAdvertisingIdInfo throws IllegalStateException when called on the main thread;
            // the request then goes out without an advertising ID.
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
        	e.printStackTrace();
		}
        if (adInfo != null) {
            final String id = adInfo.getId();
            final boolean isLAT = adInfo.isLimitAdTrackingEnabled();

            params.put("dpid", "gaid:" + id);
            params.put("dpid.ext", id);
            if (isLAT) {
                params.put("dnt", "1");
            }
        }
		// A new random ID for every request.
		params.put("ubid", UUID.randomUUID().toString());
		params.put("zid", Uri.encode(adZoneID));
		params.put("sdkv", MNG_SDK_VERSION);
		params.put("make", android.os.Build.MANUFACTURER);
		params.put("model", android.os.Build.MODEL);
		params.put("bi", this.context.getPackageName());
		
		// labelRes is 0 when the label is not a string resource; bn and bdn are then sent empty.
		if ( this.context.getApplicationInfo() != null &&
				this.context.getApplicationInfo().labelRes > 0) {
			params.put("bn", this.context.getString(this.context.getApplicationInfo().labelRes));
			params.put("bdn", this.context.getString(this.context.getApplicationInfo().labelRes));
		} else {
			params.put("bn", "");
			params.put("bdn", "");
		}
		
		// Build the rest of the request parameters
		
		final LinkedList< BasicNameValuePair > queryStringComponentSizePairs = queryStringComponentCurrentSize();
		final LinkedList< BasicNameValuePair > queryStringComponentDeviceInformationPairs = queryStringComponentDeviceInformation();

		// For each param add the name/value pair into the request parameters
		for(BasicNameValuePair param : queryStringComponentSizePairs) {
			params.put(param.getName(), param.getValue());
		}
		for(BasicNameValuePair param : queryStringComponentDeviceInformationPairs) {
			params.put(param.getName(), param.getValue());
		}
		// Add the location if available and permitted otherwise it will be skipped. The pairs this
		// request appends are dropped again once read, so a later request sends only its own.
		final LinkedList< BasicNameValuePair > savedAppInfoPairs = new LinkedList< BasicNameValuePair >(this.appInfoPairs);
		this.setLastKnownLocation();
			
		// Add any application info pairs if available
		this.appInfoPairs.add(new BasicNameValuePair("sd", Integer.toString(this.getSessionDepthCount(adZoneID))));
		// Runs after the location lookup and the sd entry, since both are appended to
		// appInfoPairs; sd only reads the stored count and does not increment it.
		for(BasicNameValuePair attribute : this.appInfoPairs) {
			params.put(attribute.getName(), attribute.getValue());
		}
		this.appInfoPairs = savedAppInfoPairs;
		// Append extra parameters the client specified
		if (this.appendParams != null)
			for(BasicNameValuePair attribute : this.appendParams) { params.put(attribute.getName(), attribute.getValue());
			}
				
		//	Test mode
		if ( this.isTestMode() ) {
			params.put("test", "1");
		}

		// The "tordetec.bidder" system property, when set, replaces the bidder's base address.
		url = String.format("%s/%s", System.getProperty("tordetec.bidder", "https://" + MNG_HOSTNAME), MNG_AD_PATH);

		// Add the current time zone offset to the request parameters
		final BasicNameValuePair offset = this.queryStringComponentTimeZone();
		params.put(offset.getName(), offset.getValue());
		
		final BasicNameValuePair keywordsPair = this.queryStringComponentKeywords();
		if ( keywordsPair != null )
		    params.put(keywordsPair.getName(), keywordsPair.getValue());
		
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new StringEntity(new JSONObject(params).toString(), "application/json", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// On this exception the post is returned without a body.
			e.printStackTrace();
		}
		return post;
	}
	
	/**
	 * Retrieve the size of the activity's content view in density independent pixels.
	 * If the content view has not been measured yet, the size of the default display
	 * is used instead.
	 * @return width and height name/value pairs
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private LinkedList< BasicNameValuePair > queryStringComponentCurrentSize() {
		final LinkedList< BasicNameValuePair > currentSizePairs = new LinkedList< BasicNameValuePair >();
		float currentScreenWidth = 0;
		float currentScreenHeight = 0;
		
		// Attempt to get the content view frame of the activity
		View root = ((Activity) this.context).findViewById(android.R.id.content);
		currentScreenWidth = root.getMeasuredWidth();
		currentScreenHeight = root.getMeasuredHeight();
		
		// Check the activities content view frame
		if ( currentScreenWidth < 1 || currentScreenHeight < 1 ) {
			WindowManager wm = ((Activity) this.context).getWindowManager();
			// Display.getSize needs API 13; older devices fall back to display metrics.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 ) {
				// Build a point object and get the display size from the default window display
				// This display will be the visible area of the current hosting window
				Point size = new Point();
				wm.getDefaultDisplay().getSize(size);
				currentScreenWidth = size.x;
				currentScreenHeight = size.y;
				Log.d("ApSDK", "level 13+ got device width " + String.valueOf(currentScreenWidth) + "and height " + String.valueOf(currentScreenHeight));
			}
			else { // Attempt to get the width and height from the display metrics
				Display display = wm.getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
				currentScreenWidth = (float) metrics.widthPixels;
				currentScreenHeight = (float) metrics.heightPixels;
				Log.d("ApSDK", "got device width " + String.valueOf(currentScreenWidth) + "and height " + String.valueOf(currentScreenHeight));
			}
		}
		// Calculate the density independent pixel size
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		currentScreenWidth /= metrics.density;
		currentScreenHeight /= metrics.density;
		
		currentSizePairs.add(new BasicNameValuePair("width", Float.toString(currentScreenWidth)));
		currentSizePairs.add(new BasicNameValuePair("height", Float.toString(currentScreenHeight)));
		return currentSizePairs;
	}
	
	
	/**
	 * Constructs a query string parameter for the keywords 
	 * assigned by the publisher to be used as targets of ads
	 * for this session
	 * @return BasicNameValuePair of the form keywords=value or null
	 * if no keywords are assigned
	 */
	private BasicNameValuePair queryStringComponentKeywords() {
		// String.split drops trailing empty entries, so "a,b," is sent as "a,b", and ",,," yields
		// no entries and no keywords pair.
		String[] keywordsArray = null;
		
		if ( this.keywords != null && !this.keywords.equals("") ) {
			keywordsArray = this.keywords.split(",");
		}
		
		if ( keywordsArray != null && keywordsArray.length >= 1 ) {
			return new BasicNameValuePair("keywords", TextUtils.join(",", keywordsArray));
		}
		return null;
	}
	
	/**
	 * TimeZone
	 * @return BasicNameValuePair is a key-value pair
	 */
	private BasicNameValuePair queryStringComponentTimeZone() {
		// Pattern "Z" gives the offset as sign plus four digits, e.g. "-0800"; Locale.US keeps the
		// digits ASCII.
		SimpleDateFormat TZFormatter = new SimpleDateFormat("Z",
			Locale.US);
		return new BasicNameValuePair("tz", TZFormatter.format(new Date()));
	}
	private LinkedList< BasicNameValuePair > queryStringComponentDeviceInformation() {
		LinkedList< BasicNameValuePair > deviceInformationPairs = new LinkedList< BasicNameValuePair >();
		// Start with the OS type and version
		deviceInformationPairs.add(new BasicNameValuePair("os", "Android"));
		deviceInformationPairs.add(new BasicNameValuePair("osv", Build.VERSION.RELEASE));
		// Interstitial
		deviceInformationPairs.add(new BasicNameValuePair("instl", Integer.toString((this.isInterstitial) ? 1 : 0)));
		// Language
		deviceInformationPairs.add(new BasicNameValuePair("lang", Locale.getDefault().getLanguage()));
		return deviceInformationPairs;
	}
	public boolean isTestMode() {
		return testMode;
	}
	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
	public void setAppInfoPairs(LinkedList<BasicNameValuePair> appInfoPairs) {
		// Make a copy
		this.appInfoPairs = new LinkedList<BasicNameValuePair>(appInfoPairs);
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public void setInterstitialView(boolean isInterstitial) {
		this.isInterstitial = isInterstitial;
	}
	
	
	public void setAppendParameters(LinkedList<BasicNameValuePair> appendParams) {
		// Make a copy
		this.appendParams = new LinkedList<BasicNameValuePair>(appendParams);
	}

	/**
	 * Stores "seconds,count" under the zone ID. The count grows when the previous store is under
	 * 1200 seconds old, otherwise it restarts at 1. The timestamp is rewritten on every call, so
	 * the window slides: "1000,3" at 1500 becomes "1500,4", and at 2300 becomes "2300,1".
	 */
	public int increaseSessionDepthCount(String adZoneId) {
		final long unixTime = System.currentTimeMillis() / 1000L;
		final int MAX_SESSION_TIME = 1200; // 20 mins
		
		int loadedCount = 1;
		int loadedTime	= 0;
		
		SharedPreferences dataPref = context.getSharedPreferences(
				PREFERENCE_DATA_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor dataPrefEditor = dataPref.edit();
		
		String data = dataPref.getString(adZoneId, "");
		
		if ( data.length() > 0 ) {
			String[] session = data.split(",");
			// A value without exactly two fields is treated as a new session; non-numeric fields
			// throw NumberFormatException.
			if ( session.length == 2 ) {
				loadedTime = Integer.parseInt(session[0]);
				loadedCount = Integer.parseInt(session[1]);
				if ( (unixTime - loadedTime) < MAX_SESSION_TIME ) {
					loadedCount++;
				} else {
					loadedCount = 1;
				}
			}
		}
		dataPrefEditor.putString(adZoneId, new StringBuilder(String.valueOf(unixTime)).append(",").append(loadedCount).toString());
		dataPrefEditor.commit();
		return loadedCount;
	}
	
	/**
	 * Reads the stored count without changing it; returns 1 when the zone has nothing stored.
	 */
	private int getSessionDepthCount(String adZoneId) {
		int loadedCount = 1;
		SharedPreferences dataPref = context.getSharedPreferences(
				PREFERENCE_DATA_NAME, Activity.MODE_PRIVATE);
		String data = dataPref.getString(adZoneId, "");
		if ( data.length() > 0 ) {
			String[] session = data.split(",");
			if ( session.length == 2 ) {
				loadedCount = Integer.parseInt(session[1]);
			}
		}
		return loadedCount;
	}
	
	/**
	 * Resets the public fields to 0 on every call. A missing permission or provider is only
	 * logged.
	 */
	private void setLastKnownLocation() {
		locLongitude = 0;
		locLatitude = 0;
		
		Location loc = null;
		LocationManager locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
		Location gpsLoc = null;
		try {
			gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException ex) {
			Log.d("ApSDK", "Failed to retrieve GPS location: access appears to be disabled.");
		} catch (IllegalArgumentException ex) {
			Log.d("ApSDK", "Failed to retrieve GPS location: device has no GPS provider.");
		}

		Location netLoc = null;
		try {
			netLoc = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			Log.d("ApSDK", "Failed to retrieve network location: access appears to be disabled.");
		} catch (IllegalArgumentException e) {
			Log.d("ApSDK", "Failed to retrieve network location: device has no network provider.");
		}
		
		if (gpsLoc != null && netLoc != null) {
			// Test the freshness and use whichever is newer
			if (gpsLoc.getTime() > netLoc.getTime()) {
				loc = gpsLoc;
			} else {
				loc = netLoc;
			}
		} else if (gpsLoc != null) {
			loc = gpsLoc;
		} else if (netLoc != null) {
			loc = netLoc;
		}
		
		if (loc != null) {
			locLongitude = loc.getLongitude();
			locLatitude = loc.getLatitude();
			// lat and lon are sent only when both are nonzero, so a fix with a zero coordinate is
			// left out.
			if ( (locLatitude != 0 ) && (locLongitude != 0) )
			{
				this.appInfoPairs.add(new BasicNameValuePair("lat",Double.toString(locLatitude)));
				this.appInfoPairs.add(new BasicNameValuePair("lon",Double.toString(locLongitude)));
			}
		}
	}
}
