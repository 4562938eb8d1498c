/*
 * Loads one custom ad for a placement and hands it to a listener once its required bitmaps are in
 * memory. loadAdForPlacement starts an AdLoadTask; on success adResponseHasLoaded turns the first
 * slot of the response into a CustomModel, and preloadAssets asks ImageManager for the image and
 * icon, whose results come back through imageHasLoaded and imageFailedToLoad. When every required
 * bitmap is set, adHasLoaded wraps the model in a CustomAdItem for adDidLoad. Failures and
 * tracking events go through sendToAdListener, and status stops a second load from starting while
 * one is in flight.
 */
package com.belbelix.androidsdk.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.belbelix.androidsdk.Belbelix;
import com.belbelix.androidsdk.BelbelixController;
import com.belbelix.androidsdk.BelbelixInitializer;
import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.AdLoadTask;
import com.belbelix.androidsdk.common.AdResponse;
import com.belbelix.androidsdk.common.ControllerStatus;
import com.belbelix.androidsdk.common.HttpClientFactory;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.managers.ImageManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class BelbelixCustom extends BelbelixController implements BelbelixInitializer {

    /**
     * Null until setAdListener; while null, events are only logged.
     */
    protected BelbelixCustomListener mEventListener = null;
    /**
     * Weak, so the controller does not keep the last activity passed to loadAdForPlacement alive.
     */
    private WeakReference<Activity> mRef = null;

    protected CustomModel mModel;

    private boolean mRequiresIcon = false;
    private boolean mRequiresImage = true;
    private String mPlacement;

    protected Bitmap mImageBitmap = null;
    protected Bitmap mIconBitmap = null;

    /**
     * LOADING from execute until the task reports back, then FETCHED on success or IDLE on
     * failure; only LOADING blocks a new request.
     */
    private ControllerStatus status = ControllerStatus.IDLE;

    /**
     * These three setters choose which assets are loaded and awaited; the flags are read when a
     * response is parsed and when images arrive, so set them before loading. The default is image
     * only.
     */
    public void requestIconOnly(){
        mRequiresIcon = true;
        mRequiresImage = false;
    }

    public void requestImageOnly(){
        mRequiresIcon = false;
        mRequiresImage = true;
    }

    public void requestIconAndImage(){
        mRequiresIcon = true;
        mRequiresImage = true;
    }

    public void setAdListener(BelbelixCustomListener listener) {
        mEventListener = listener;
    }

    /**
     * Skipped while a load is in flight. Initializes the SDK on first use and does nothing at all
     * when isSDKVersionSupported returns false, so no listener callback follows. Any exception is
     * logged and reported, not thrown.
     */
    public void loadAdForPlacement(Activity ref, String placement) {

        try {
            //Don't load if an ad is currently loading
            if (status != ControllerStatus.LOADING) {
                //Initialize Belbelix helper class if not already initialized
                if (!Belbelix.isInitialized()) {
                    Belbelix.initialize(ref.getApplicationContext());
                }

                if (Belbelix.isSDKVersionSupported(this)) {
                    mRef = new WeakReference<>(ref);
                    mPlacement = placement;

                    //Create Ad load task an execute it
                    AdLoadTask currentLoadTask = new AdLoadTask(true,
                            1,
                            HttpClientFactory.create(),
                            new AdLoadTask.AdLoadTaskListener() {
                                @Override
                                public void onSuccess(AdResponse response) {
                                    status = ControllerStatus.FETCHED;
                                    adResponseHasLoaded(response);
                                }

                                @Override
                                public void onFailure(Exception error) {
                                    status = ControllerStatus.IDLE;
                                    sendToAdListener(AdListenerEvents.adDidFailToLoad, null, error);
                                }
                            });

                    // Set before execute so any call made while the task runs is skipped.
                    status = ControllerStatus.LOADING;
                    currentLoadTask.execute(placement);
                }
            }
        } catch (Exception e) {
            AvocarotLogger.BelbelixLogSentry(
                    AvocarotLogger.Levels.ERROR,
                    BelbelixSentryEvent.FAILED_TO_LOAD_AD,
                    "Custom Helper",
                    e,
                    "Placement", placement);

            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.ERROR,
                    "Could not load Ad for placement: " + e.toString());
        }
    }

    /**
     * Returns null once the activity from the last load has been garbage-collected; mRef is set
     * only by loadAdForPlacement, so call this after a load has started.
     */
    public Activity getActivity() {
        return mRef.get();
    }

    public String getPlacement() {
        return mPlacement;
    }

    /**
     * The string callbacks fire only with a non-null message and adDidFailToLoad only with a
     * non-null error; events not listed in the switch are ignored. Exceptions thrown by the
     * listener are caught and logged.
     */
    @Override
    public void sendToAdListener(AdListenerEvents event, String message, Exception error) {
        if(event == null && message.isEmpty() && error == null){
            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.INFO,
                    "Failed to propagate event to BelbelixCustomListener");
        } else if(mEventListener == null){
            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.INFO,
                    "Please set an BelbelixCustomListener to receive event details.");
        } else {
            try{
                switch (event) {
                    case userWillLeaveApp:
                        mEventListener.userWillLeaveApp();
                        break;
                    case onAdClick:
                        if(message!=null){
                            mEventListener.onAdClick(message);
                        }
                        break;
                    case onAdImpression:
                        if(message!=null){
                            mEventListener.onAdImpression(message);
                        }
                        break;
                    case adDidNotLoad:
                        if(message!=null){
                            mEventListener.adDidNotLoad(message);
                        }
                        break;
                    case adDidFailToLoad:
                        if(error!=null){
                            mEventListener.adDidFailToLoad(error);
                        }
                        break;
                }

            } catch (Exception e){
                AvocarotLogger.BelbelixLog(
                        AvocarotLogger.Levels.WARN,
                        "Could not send event ["+
                                event.toString() +
                                "] to BelbelixCustomListener: "+
                                e.toString());
            }
        }
    }

    /**
     * An invalid response reports adDidFailToLoad with its message wrapped in an exception, a
     * valid unfilled one reports adDidNotLoad with the message, and a filled one is parsed from
     * the json object of slot 0.
     */
    @Override
    protected void adResponseHasLoaded(AdResponse response) {
        String requestId = response.getRequestID();
        //check fill prediction and error message
        if (response.isValid()) {
            if (response.isFilled()) {
                try {
                    // The org.json getters throw on a missing slot or key, which the catch below
                    // reports as adDidFailToLoad.
                    JSONObject json = response.getJSONSlots().getJSONObject(0).getJSONObject("json");
                    this.mModel = new CustomModel(json, this, requestId, mRequiresIcon, mRequiresImage);
                    // The previous ad's bitmaps must not count towards this one.
                    mImageBitmap = null;
                    mIconBitmap = null;
                    // Only starts the bitmap loads; adDidLoad is sent later from imageHasLoaded.
                    this.preloadAssets();

                    AvocarotLogger.BelbelixLog(
                            AvocarotLogger.Levels.INFO,
                            "Fetched Native Ad");
                } catch (Exception ex) {
                    //Couldn't load ad object
                    AvocarotLogger.BelbelixLog(
                            AvocarotLogger.Levels.WARN,
                            "Could not load Native Ad: " + ex.toString());

                    sendToAdListener(AdListenerEvents.adDidFailToLoad, null, ex);
                }
            } else {
                //Compulsory user logging
                AvocarotLogger.BelbelixLog(
                        AvocarotLogger.Levels.WARN,
                        "Could not fetch Native Ad: " + response.getMessage());

                sendToAdListener(AdListenerEvents.adDidNotLoad, response.getMessage(), null);
            }
        } else {
            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.WARN,
                    "Could not validate Native Ad: " + response.getMessage());

            sendToAdListener(AdListenerEvents.adDidFailToLoad, null, new Exception(response.getMessage()));
        }
    }

    /**
     * Reached from imageHasLoaded once the required bitmaps are set; without a listener the loaded
     * ad is only logged.
     */
    @Override
    public void adHasLoaded() {
        if(mEventListener == null) {
            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.INFO,
                    "Please set an BelbelixCustomListener to receive event details");
        } else {
            CustomAdItem customAd = new CustomAdItem(mModel, this);

            if(customAd != null) {
                mEventListener.adDidLoad(customAd);
            } else {
                AvocarotLogger.BelbelixLog(
                        AvocarotLogger.Levels.ERROR,
                        "Could not send <NULL> Ad to Custom Helper");

                sendToAdListener(AdListenerEvents.adDidFailToLoad,
                        null,
                        new Exception("Could not send <NULL> Ad to Custom Helper"));
            }
        }
    }

    /**
     * Requests only required assets with a non-empty URL, passing this controller as the target
     * for the result callbacks.
     */
    @Override
    protected void preloadAssets() {


        if (mModel == null) {
            return;
        }

        if(mRequiresImage) {
            if (!TextUtils.isEmpty(mModel.getImageUrl())) {
                ImageManager.loadImageInto(mModel.getImageUrl(), this);
            }
        }
        if(mRequiresIcon) {
            if (!TextUtils.isEmpty(mModel.getIconUrl())) {
                ImageManager.loadImageInto(mModel.getIconUrl(), this);
            }

        }
    }

    /**
     * Stores the bitmap under whichever model URL it matches, both if image and icon share a URL,
     * and keeps nothing for a URL the current model lacks. Readiness is checked on every call:
     * with requestIconAndImage, an image arriving first leaves mIconBitmap null so nothing is
     * sent, and the icon's arrival then calls adHasLoaded.
     */
    @Override
    public void imageHasLoaded(String url, Bitmap bitmap) {
        if (mModel == null) {
            return;
        }

        if (TextUtils.equals(url, mModel.getImageUrl())) {
            mImageBitmap = bitmap;
        }
        if (TextUtils.equals(url, mModel.getIconUrl())) {
            mIconBitmap = bitmap;
        }


        AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.INFO, "Bitmap load");
        if((!mRequiresImage || mImageBitmap != null) &&
           (!mRequiresIcon  || mIconBitmap  != null)) {
            adHasLoaded();
        }
    }

    /**
     * Clears the matching bitmap and logs; no listener callback is made, so adDidLoad does not
     * follow for this model unless a later imageHasLoaded fills the slot.
     */
    @Override
    public void imageFailedToLoad(String url) {
        if (mModel == null) {
            return;
        }

        if (TextUtils.equals(url, mModel.getImageUrl())) {
            mImageBitmap = null;
        }
        if (TextUtils.equals(url, mModel.getIconUrl())) {
            mIconBitmap = null;
        }

        AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Fail to load bitmap");
    }

    /**
     * These three methods pass configuration to the static Belbelix settings rather than to this
     * instance.
     */
    @Override
    public void initWithKey(String key) {
        Belbelix.setKey(key);
    }

    @Override
    public void setLogger(Boolean enabled, String level) {
        Belbelix.setLogger(enabled, level);
    }

    @Override
    public void setSandbox(boolean isSandboxEnabled) {
        Belbelix.setSandbox(isSandboxEnabled);
    }


    /**
     * Null until the matching load succeeds for the current response; cleared when a new response
     * is parsed or the load fails.
     */
    public Bitmap getImageBitmap(){
        return mImageBitmap;
    }

    public Bitmap getIconBitmap(){
        return mIconBitmap;
    }
}
