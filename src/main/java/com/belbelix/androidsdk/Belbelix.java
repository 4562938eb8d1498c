package com.belbelix.androidsdk;

import android.content.Context;
import android.os.Build;

import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.DynamicConfiguration;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.managers.ImageManager;
import com.belbelix.androidsdk.common.util.DeviceInfo;

/**
 * Static entry point of the SDK: initialization, the API key, the sandbox switch, the logger and
 * the device and app details every request sends.
 */
public class Belbelix {
	
	/**
	 * Sent as sdkVersion in every request's meta object.
	 */
	private static final String SDK_VERSION = "3.2.4";
	
	/**
	 * Gingerbread (API 9), the first version with the advertising id of Google Play services.
	 */
	private static final int MIN_SDK_VERSION = Build.VERSION_CODES.GINGERBREAD;
	
	private static Context mContext = null;
	
	private static DeviceInfo mDeviceInfo = null;
	
	private static String mApiKey = null;
	
	private static boolean mSandbox = false;
	
	/**
	 * Keeps the application context and starts the configuration, the image loading and the
	 * device information lookup.
	 */
	public static void initialize(Context context){
		// Only the application context is kept, so this static field does not hold on to an
		// Activity.
		mContext = context.getApplicationContext();
		// mContext is already set here, so isInitialized reports true before the managers below
		// have started.
		DynamicConfiguration.initialize(mContext);
		ImageManager.initialize(mContext);
		mDeviceInfo = new DeviceInfo(mContext);
	}
	
	/**
	 * Call initialize first: getPackageName and getVersionName read mContext, which is null before
	 * it.
	 */
	public static boolean isInitialized(){
		return mContext != null;
	}
	
	/**
	 * False below MIN_SDK_VERSION, and the controller is then told that its ad failed to load.
	 */
	public static boolean isSDKVersionSupported(BelbelixController controller){
		if(Build.VERSION.SDK_INT >= MIN_SDK_VERSION){
			return true;
		}
		AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Belbelix SDK does not support Android API " + Build.VERSION.SDK_INT);
		if(controller != null){
			controller.sendToAdListener(AdListenerEvents.adDidFailToLoad, null, new Exception("Android API " + Build.VERSION.SDK_INT + " is not supported"));
		}
		return false;
	}
	
	public static void setKey(String key){
		mApiKey = key;
	}
	
	public static String getApiKey(){
		return mApiKey;
	}
	
	public static void setSandbox(boolean sandbox){
		mSandbox = sandbox;
	}
	
	public static boolean isInSandbox(){
		return mSandbox;
	}
	
	/**
	 * Logs at the given level (ERROR, WARN, INFO, anything else ALL) while enabled.
	 */
	public static void setLogger(Boolean enabled, String level){
		if(Boolean.TRUE.equals(enabled)){
			// A null level is taken as ALL.
			AvocarotLogger.enableWithLevel(level == null ? "ALL" : level);
		}
		else {
			AvocarotLogger.disable();
		}
	}
	
	public static DeviceInfo getDeviceInfo(){
		return mDeviceInfo;
	}
	
	public static String getPackageName(){
		return mContext.getPackageName();
	}
	
	/**
	 * The app's versionName, or null when it cannot be read.
	 */
	public static String getVersionName(){
		try{
			// Flags 0 ask only for the basic package info, which holds versionName.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		}
		catch(Exception e){
			// Any failure, including a call before initialize, gives null rather than an
			// exception.
			return null;
		}
	}
	
	public static String getSDKVersion(){
		return SDK_VERSION;
	}
}
