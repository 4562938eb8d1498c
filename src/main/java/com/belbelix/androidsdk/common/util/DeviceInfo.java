package com.belbelix.androidsdk.common.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Class that provides information about the device that is running
 *  the application
 */
public class DeviceInfo {

    protected Context               mContext = null;
    protected LocationManager       mLocationManager = null;
    protected volatile boolean      isLimitAdTrackingEnabled = false;
    protected volatile String       advertisingInfoId =  null;

    public DeviceInfo(Context ctx) {
        mContext = ctx;
        mLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);

        // Always null in a new instance, so every construction starts a background lookup.
        if(advertisingInfoId == null) {
            // Runs off the UI thread. Until it finishes, getAdvertisingId() returns null and
            // getDnt() returns false.
            new AdvertisingIdTask().execute();
        }
    }

    /**
     * Returns a UserAgent that identifies the hardware, operating system,
     * browser version, vendor and build of the software (same as the web UserAgent).
     *
     * @return Return a String with UserAgent, e.g “Mozilla/5.0 (Linux; Android 5.0.1;
     * LG-E975 Build/LRX22C) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/42.0.2311.89 Mobile Safari/537.36”
     */
    public String getUA(){
        // Returns null if the system property is not set.
        return System.getProperty("http.agent");
    }

    /**
     * Returns the latest device location or null. The latest location is not necessarily the current location,
     * this can be an old location depending on the availability of location providers
     *
     * @return Return null in case there is no last known location available,
     * or a Location with available geo-coordinates:  latitude, longitude, gps timestamp
     *
     */
    public Location getLocation(){
        Location location = null;
        try{
            // Passing true picks only enabled providers; null means none are enabled, and the
            // method then returns null.
            String best_provider = mLocationManager.getBestProvider(new Criteria(), true);
            if(best_provider != null){
                // This can be an old fix, or null if the provider has never had one.
                location = mLocationManager.getLastKnownLocation(best_provider);
            }
        }catch(Exception e){
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Problem tracking location: " + e.toString());
        }
        return location;
    }

    /**
     * Returns Android version, e.g. “4.4”.
     * @return Return the current version of the Android OS that is running on the device
     *
     */
    public String getOSVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns Device manufacturer, i.e. "Samsung".
     * @return Manufacturer of current device
     *
     */
    public String getDeviceManufacturer(){
        return Build.MANUFACTURER;
    }

    /**
     * Returns the current device model string, i.e. “Galaxy Note 3”.
     * @return Model of current device
     *
     */
    public String getDeviceModel(){
        return Build.MODEL;
    }

    /**
     * Returns Carrier or mobile service provider (MNC) name, i.e. “Telia”.
     * @return Name of the service provider
     *
     */
    public String getCarrier(){
        TelephonyManager manager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * Returns the Do Not Track status specified by the user, i.e. false means no optout is specified by the user,
     * true means the user opted out.
     * @return Status of dnt from identifiers
     *
     */
    public boolean getDnt(){
        return isLimitAdTrackingEnabled;
    }

    /**
     * Returns Advertising ID specified by the user.
     * @return advertising identifier
     *
     */
    public String getAdvertisingId(){
        return advertisingInfoId;
    }

    /**
     * Returns for SHA1 Digested Advertising ID specified by the user.
     * @return advertising identifier
     *
     */
    public String getDigestedAdvertisingId(){
        // Returns an empty string while the ID lookup has not finished or has failed.
        return sha1Hex(getAdvertisingId());
    }

    /**
     * Returns  True if there is an active WiFi connection and false otherwise.
     * @return Network connection type.
     *
     */
    public boolean isUsingWiFi(){
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo != null && wifiInfo.isConnected();
    }

    /**
     * Returns The language set by the user interface.
     * @return language of the device
     *
     */
    public String getLanguage(){
        return mContext.getResources().getConfiguration().locale.getLanguage();
    }

    public String getAppName() {
        int stringId = mContext.getApplicationInfo().labelRes;
        // A labelRes of 0 means the label was set as a literal rather than as a resource.
        return stringId == 0 ? mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString() : mContext.getString(stringId);
    }

    public Context getContext(){
        return mContext;
    }

    private static String sha1Hex(String sourceText) {

        // Empty input returns an empty string, not null.
        String digest = "";

        if(TextUtils.isEmpty(sourceText)){
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,
                    "Problem on encrypt, input is empty");
        }else{
            try {
                MessageDigest crypt = MessageDigest.getInstance("SHA-1");
                crypt.reset();
                crypt.update(sourceText.getBytes("UTF-8"));
                byte[] digest_bytes = crypt.digest();
                for (byte b : digest_bytes) {
                    // Adding 0x100 and dropping the first character gives each byte as exactly two
                    // hex digits. For example, 0x0a becomes "10a" and then "0a", giving 40
                    // characters in total.
                    digest += Integer.toString((b & 0xff) + 0x100, 16).substring(1);
                }
            } catch (NoSuchAlgorithmException ex) {
                digest = "";
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Problem with udID: " + ex.toString());
            } catch (UnsupportedEncodingException ex) {
                digest = "";
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Problem with udID: " + ex.toString());
            } catch (Exception ex) {
                digest = "";
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Problem with udID: " + ex.toString());
            }
        }

        return digest;
    }


    public class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {

                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);

                // Written on the background thread; the fields are volatile so readers see them once set.
                advertisingInfoId = adInfo.getId();
                isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();

            } catch (IOException e) {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                        "Failed to initialize Belbelix SDK - Problem with advertising Info: "+ e.toString());
            } catch (GooglePlayServicesNotAvailableException e) {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                        "Failed to initialize Belbelix SDK - Problem with Google play Services: "+ e.toString());
            } catch (GooglePlayServicesRepairableException e) {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                        "Failed to initialize Belbelix SDK - Problem with Google play Services: "+ e.toString());
            } catch (IllegalStateException e) {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                        "Failed to initialize Belbelix SDK - "+ e.toString());
            }
            return null;
        }
    }

}
