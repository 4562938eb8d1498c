/*
 * Loads and displays a full-screen interstitial ad for a placement. A load goes through an
 * AdLoadTask, and a filled response becomes an InterstitialModel whose image and icon are
 * prefetched. The listener is then told the ad loaded, or the ad is shown at once if showAd asked
 * for it. Showing builds a view from a JSON layout, fills the fields the view holder finds,
 * attaches it to the Activity's content area and registers it for impression tracking. The status,
 * showImmediately flag, model and view are shared state that resetControllerState returns to idle
 * after a close, redirect or failure.
 */
package com.belbelix.androidsdk.interstitial;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbelix.androidsdk.Belbelix;
import com.belbelix.androidsdk.BelbelixController;
import com.belbelix.androidsdk.BelbelixInitializer;
import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.AdLoadTask;
import com.belbelix.androidsdk.common.AdResponse;
import com.belbelix.androidsdk.common.ControllerStatus;
import com.belbelix.androidsdk.common.DynamicConfiguration;
import com.belbelix.androidsdk.common.HttpClientFactory;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.managers.DynamicLayoutManager;
import com.belbelix.androidsdk.common.managers.ImageManager;
import com.belbelix.androidsdk.common.managers.ImpressionManager;
import com.belbelix.androidsdk.common.util.Utils;
import com.belbelix.androidsdk.common.util.VisibilityConditions;
import com.belbelix.json2view.DynamicView;
import com.belbelix.json2view.DynamicViewId;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BelbelixInterstitial extends BelbelixController implements BelbelixInitializer {

    /**
     * Only IDLE and LOADING are ever assigned here; load and show calls act only in those two
     * states, and any other value falls to a default branch that does nothing.
     */
    private ControllerStatus status = ControllerStatus.IDLE;

    protected BelbelixInterstitialListener mEventListener = null;

    protected InterstitialModel mModel = null;

    InterstitialViewHolder mViewHolder = null;

    View mDynamicView = null;
    /**
     * Set by showAd and read by adResponseHasLoaded to choose between only announcing the load and
     * showing the ad right away; resetControllerState clears it.
     */
    private boolean showImmediately = false;

    /**
     * Written by the load callbacks: the requested placement on success, an empty string on
     * failure. internalShowAd uses it for the fallback layout and the visibility settings.
     */
    private String mPlacement = null;

    // Context
    private WeakReference<Activity> mRef = null;

    /**
     * Bitmap fields are written by imageHasLoaded when a fetched URL matches the model's image or
     * icon URL, and set back to null by imageFailedToLoad.
     */
    protected SoftReference<Bitmap> mImageBitmap = null;

    protected SoftReference<Bitmap> mIconBitmap = null;

    /**
     * Loads an ad for the given placement, initializing Belbelix first if needed.
     *
     * @param ref       The <b>Activity</b> which wants to show the ad
     * @param placement The <b>Placement ID</b>
     */
    public void loadAdForPlacement(final Activity ref, final String placement) {

        // The application context is passed rather than the Activity itself.
        if (!Belbelix.isInitialized()) {
            Belbelix.initialize(ref.getApplicationContext());
        }
        // An unsupported SDK version makes the call return with no listener event.
        if (!Belbelix.isSDKVersionSupported(this)) {
            return;
        }

        // The Activity is stored only when none is held yet, so a later load from another Activity
        // keeps the first one; showAd is what replaces it.
        if (mRef == null) {
            mRef = new WeakReference<Activity>(ref);
        }

        // preloaded is true on this path and false when showAd has to start the load itself; the
        // flag is handed to AdLoadTask unchanged.
        internalLoadAdForPlacement(placement, true);
    }

    /**
     * Sets the event listener for this class
     * <p/>
     * Only one listener may be registered on each {@link BelbelixInterstitial} instance.
     *
     * @param listener BelbelixInterstitialListener
     */
    public void setAdListener(final BelbelixInterstitialListener listener) {
        // Replaces any earlier listener. With null, events are only logged by sendToAdListener.
        mEventListener = listener;
    }

    /**
     * Loads an ad for the given placement.
     * This method checks for the state of the BelbelixController object and if it is not
     * idle, it does not send a new AdLoadTask.
     *
     * @param placement The <b>Placement ID</b>
     */
    private void internalLoadAdForPlacement(final String placement, final boolean preloaded) {
        if (!Belbelix.isSDKVersionSupported(this)) {
            return;
        }
        try {
            // In LOADING a second request is dropped, so the first placement wins. In IDLE the
            // status moves to LOADING before the task starts, so calls made while it runs are
            // ignored.
            switch (status) {
                case LOADING:
                    break;
                case IDLE:
                    status = ControllerStatus.LOADING;

                    final BelbelixInterstitial interstitial = this;
                    // One slot is requested, and InterstitialModel reads only slot 0 of the
                    // response.
                    AdLoadTask currentLoadTask = new AdLoadTask(preloaded,
                            1, // num of slots equals 1 for interstitial ads
                            HttpClientFactory.create(),
                            new AdLoadTask.AdLoadTaskListener() {
                                @Override
                                public void onSuccess(final AdResponse response) {
                                    // The placement is recorded only once a response arrives,
                                    // before the response is handled, because internalShowAd needs
                                    // it for layout and visibility lookups.
                                    mPlacement = placement;
                                    interstitial.adResponseHasLoaded(response);
                                }

                                @Override
                                public void onFailure(final Exception ex) {
                                    // A failed request clears the placement, reports the exception
                                    // and returns the status to IDLE so a new load can start.
                                    mPlacement = "";
                                    interstitial.sendToAdListener(AdListenerEvents.adDidFailToLoad, null, ex);
                                    interstitial.resetControllerState();
                                }
                            });
                    currentLoadTask.execute(placement);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Exceptions thrown while building or starting the task are only logged; no listener
            // event is sent.
            AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR,
                    BelbelixSentryEvent.FAILED_TO_LOAD_AD, "Intersitital Helper", e, "Placement", placement);
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                    "Could not load Ad for placement: " + e.toString());
        }
    }

    /**
     * Displays an interstitial add in the hosting Activity
     *
     * @param ref       the Activity in which the interstitial add will be shown
     * @param placement The <b>Placement ID</b>
     */
    public void showAd(final Activity ref, final String placement) {

        if (!Belbelix.isInitialized()) {
            Belbelix.initialize(ref.getApplicationContext());
        }
        if (!Belbelix.isSDKVersionSupported(this)) {
            return;
        }
        try {
            // While LOADING, only the flag (and the Activity, unless already set to show) is set and
            // the response handler does the display. When IDLE, an existing model is shown at once;
            // otherwise a load starts with the flag already set.
            switch (status) {
                case LOADING:
                    // ad will be displayed automatically when response is served
                    if (!showImmediately) {
                        // Only the first show request during a load replaces the Activity; later
                        // ones keep it, because showImmediately is already true.
                        mRef = new WeakReference<Activity>(ref);
                    }
                    showImmediately = true;
                    break;
                case IDLE:
                    // Activities are compared by identity, so the reference is renewed when showAd
                    // is called from a different Activity or the old one has been collected.
                    if (mRef == null || mRef.get() != ref) {
                        mRef = new WeakReference<Activity>(ref);
                    }
                    // With no stored model, the flag is set before the load starts, so
                    // adResponseHasLoaded shows the ad as soon as it arrives.
                    if (mModel == null) {
                        showImmediately = true;
                        internalLoadAdForPlacement(placement, false);
                    } else {
                        // A model loaded earlier through loadAdForPlacement is shown at once
                        // without a new request.
                        internalShowAd();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                    "Could not process internal displaying of ad: " + e.toString());
        }
    }

    protected void internalShowAd() {

        // mRef is set by loadAdForPlacement or showAd before any path reaches here. If the
        // Activity has since been collected, the show fails and the state resets.
        final Activity activity = mRef.get();
        if (activity == null) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                    "Could not show Ad because no Activity was set");
            sendToAdListener(AdListenerEvents.adDidFailToLoad, null,
                    new Exception("Could not show Ad because no Activity was set"));
            resetControllerState();
            return;
        }

        try {
            if (mModel != null) {

                // adWillAppear goes out before the layout is resolved, so a missing layout yields
                // adWillAppear followed by adDidFailToLoad.
                sendToAdListener(AdListenerEvents.adWillAppear, null, null);

                // The layout from the response takes precedence, and the per-placement layout is
                // the fallback. With neither, nothing is shown and the state is reset.
                JSONObject layout = mModel.getDynamicLayout();
                if (layout == null) {
                    layout = DynamicLayoutManager.getLayoutForPlacement(mPlacement);
                }
                if (layout == null) {
                    AvocarotLogger.BelbelixLog(
                            AvocarotLogger.Levels.ERROR,
                            "Could not show Ad because no dynamic layout loaded"
                    );
                    AvocarotLogger.BelbelixLogSentry(
                            AvocarotLogger.Levels.ERROR,
                            BelbelixSentryEvent.FAILED_TO_CREATE_DYNAMIC_LAYOUT,
                            "BelbelixInterstitial",
                            null,
                            "RequestId",
                            mModel.getRequestID()
                    );
                    sendToAdListener(AdListenerEvents.adDidFailToLoad, null,
                            new Exception("Could not show Ad because no dynamic layout loaded"));
                    resetControllerState();
                    return;
                }

                // DynamicView builds the view tree from the JSON layout and puts an
                // InterstitialViewHolder, bound by the ids in its annotations, on the root view's
                // tag.
                mDynamicView = DynamicView.createView(
                        activity,
                        layout,
                        InterstitialViewHolder.class
                );
                // The ad fills the whole container it is added to.
                mDynamicView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                Object tag = mDynamicView.getTag();
                // If the tag holds no view holder, the view is still attached and shown, but with
                // no content, listeners or images.
                if (tag != null && tag instanceof InterstitialViewHolder) {

                    mViewHolder = (InterstitialViewHolder) tag;

                    // Each holder field is optional; only views the layout declares under a
                    // matching id are filled, and the rest are skipped.
                    if (mViewHolder.title != null) {
                        mViewHolder.title.setText(mModel.getHeadline());
                    }
                    if (mViewHolder.description != null) {
                        mViewHolder.description.setText(mModel.getSubHeadline());
                    }
                    if (mViewHolder.ctaBtn != null) {
                        mViewHolder.ctaBtn.setText(mModel.getCTAText());
                    }

                    // overlay close button
                    if (mViewHolder.closeBtn != null) {
                        mViewHolder.closeBtn.setOnClickListener(adWillClose);
                    }

                    // overlay/view redirect to the ad's destination
                    if (mViewHolder.redirectBtn != null) {
                        mViewHolder.redirectBtn.setOnClickListener(willRedirectOutsideApp);
                    }
                    if (mViewHolder.image != null) {
                        // The fetch loads into the view and reports back to this controller
                        // through imageHasLoaded or imageFailedToLoad.
                        ImageManager.loadImageInto(mModel.getImageUrl(), mViewHolder.image, this);
                    }
                    if (mViewHolder.icon != null) {
                        ImageManager.loadImageInto(mModel.getIconUrl(), mViewHolder.icon, this);
                    }
                }

                // Below Honeycomb the view goes straight into the content frame. Otherwise it is
                // wrapped in a fragment added under a fixed tag, which closeAdv uses to find and
                // remove it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    final ViewGroup topView = (ViewGroup) mRef.get().findViewById(android.R.id.content);
                    topView.addView(mDynamicView);
                } else {
                    final FragmentManager fm = mRef.get().getFragmentManager();
                    final InterstitialFragment interstitialFragment = InterstitialFragment
                            .newInstance(mDynamicView);
                    fm.beginTransaction().add(android.R.id.content, interstitialFragment,
                            "BELBELIX_INTERSTITIAL_FRAGMENT").commit();

                    /** Handle back button when interstitial is open so fragment removal to work and
                     * display the views of the hosting Activity
                     */
                    mDynamicView.setFocusableInTouchMode(true);
                    // The view must hold focus in touch mode for its key listener to receive the
                    // back key.
                    mDynamicView.requestFocus();
                    mDynamicView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only ACTION_DOWN of the back key closes the ad and is consumed; all
                            // other keys and actions return false and pass on.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    adWillClose.onClick(v);
                                    return true;
                                }
                            }
                            return false;
                        }
                    });
                }

                try {
                    // Failures in impression registration are only logged; display goes on and
                    // adDidAppear is still sent.
                    mModel.registerView(mDynamicView);

                    // Placements without these settings use 100 as the visibility percentage and
                    // -1 as the minimum time.
                    final VisibilityConditions visibilityConditions = new VisibilityConditions(
                            DynamicConfiguration.getInt(mPlacement,
                                    DynamicConfiguration.Settings.VISIBILITY_PERCENTAGE, 100),
                            DynamicConfiguration.getInt(mPlacement,
                                    DynamicConfiguration.Settings.VISIBILITY_MIN_TIME, -1));

                    ImpressionManager.observeView(mModel, this, visibilityConditions);
                } catch (Exception e) {
                    AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                            "Could not add View in Impression Manager: " + e.toString());
                }

                sendToAdListener(AdListenerEvents.adDidAppear, null, null);
            }
        } catch (Exception e) {
            // Any exception while showing is logged, reported as a load failure, and the
            // controller state is reset.
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                    "Could not show Ad :" + e.toString());
            AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR,
                    BelbelixSentryEvent.FAILED_TO_SHOW_AD, "BelbelixInterstitial", e,
                    "RequestId", mModel.getRequestID());
            sendToAdListener(AdListenerEvents.adDidFailToLoad, null, e);
            resetControllerState();
        }
    }

    /* Convenience helper called on events to send messages through the API */

    @Override
    public void sendToAdListener(final AdListenerEvents event, final String reason, final Exception ex) {
        if (event == null && reason.isEmpty() && ex == null) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.INFO,
                    "Failed to propagate event to BelbelixInterstitialListener");
            return;
        }
        if (mEventListener == null) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.INFO,
                    "Please set an BelbelixInterstitialListener to receive event details.");
            return;
        }
        try {
            // adDidNotLoad is forwarded only with a non-null reason and adDidFailToLoad only with
            // a non-null exception; the other events ignore both arguments. Exceptions thrown by
            // the listener are logged as warnings.
            switch (event) {
                case adDidLoad:
                    mEventListener.adDidLoad();
                    break;
                case adDidNotLoad:
                    if (reason != null) {
                        mEventListener.adDidNotLoad(reason);
                    }
                    break;
                case adDidFailToLoad:
                    if (ex != null) {
                        mEventListener.adDidFailToLoad(ex);
                    }
                    break;
                case adWillAppear:
                    mEventListener.adWillAppear();
                    break;
                case adDidAppear:
                    mEventListener.adDidAppear();
                    break;
                case adWillDisappear:
                    mEventListener.adWillDisappear();
                    break;
                case adDidDisappear:
                    mEventListener.adDidDisappear();
                    break;
                case userWillLeaveApp:
                    mEventListener.userWillLeaveApp();
                    break;
                default:
            }
        } catch (Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN,
                    "Could not send event [" + event.toString() + "] to BelbelixIntersitialListener: " + e.toString());
        }
    }

    /**
     * Left empty; results for this controller arrive through adResponseHasLoaded.
     */
    @Override
    public void adHasLoaded() {

    }

    @Override
    protected void adResponseHasLoaded(AdResponse response) {
        // Three outcomes: an invalid response is reported as a failure with its message wrapped in
        // an exception; a valid but unfilled one as adDidNotLoad with the message; a filled one
        // becomes the model.
        if (response.isValid()) {
            if (response.isFilled()) {
                try {
                    // If building the model throws, the load is reported as failed and the state
                    // is reset.
                    mModel = new InterstitialModel(response, this);
                    // Image fetches are only started here; the load is announced without waiting
                    // for them.
                    preloadAssets();
                } catch (Exception e) {
                    sendToAdListener(AdListenerEvents.adDidFailToLoad, null, e);
                    resetControllerState();
                    return;
                }

                // After an immediate show the status stays LOADING until close, back, redirect or a
                // failed show resets it. Load and show calls are therefore ignored while the ad is up.
                if (showImmediately) {
                    sendToAdListener(AdListenerEvents.adDidLoad, null, null);
                    internalShowAd();
                } else {
                    sendToAdListener(AdListenerEvents.adDidLoad, null, null);
                    // Returning to IDLE lets showAd display the stored model directly.
                    status = ControllerStatus.IDLE;
                }
            } else {
                sendToAdListener(
                        AdListenerEvents.adDidNotLoad,
                        response.getMessage(), null
                );
                AvocarotLogger.BelbelixLog(
                        AvocarotLogger.Levels.WARN,
                        "Could not fetch a Native Ad: " + response.getMessage()
                );
                resetControllerState();
            }
        } else {
            sendToAdListener(
                    AdListenerEvents.adDidFailToLoad,
                    null, new Exception(response.getMessage())
            );
            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.WARN,
                    "Could not validate a Native Ad: " + response.getMessage()
            );
            resetControllerState();
        }
    }


    /**
     * Downloads to memory bitmap assets for model
     */
    @Override
    protected void preloadAssets() {
        // TextUtils.isEmpty is true for null and empty strings, so a model without an image or
        // icon URL starts no fetch for it.
        if (mModel != null) {
            // download main image
            if (!TextUtils.isEmpty(mModel.getImageUrl())) {
                ImageManager.loadImageInto(mModel.getImageUrl(), this);
            }
            // download icon image
            if (!TextUtils.isEmpty(mModel.getIconUrl())) {
                ImageManager.loadImageInto(mModel.getIconUrl(), this);
            }
        }
    }

    @Override
    public void imageHasLoaded(final String imageUrl, final Bitmap bitmap) {
        // Callbacks that arrive after a reset find no model and are dropped.
        if (mModel == null) {
            return;
        }
        // Both checks run, so when the image and icon share a URL, one bitmap fills both fields.
        if (TextUtils.equals(imageUrl, mModel.getImageUrl())) {
            mImageBitmap = new SoftReference<Bitmap>(bitmap);
        }
        if (TextUtils.equals(imageUrl, mModel.getIconUrl())) {
            mIconBitmap = new SoftReference<Bitmap>(bitmap);
        }
        AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.INFO, "Bitmap load");
    }

    @Override
    public void imageFailedToLoad(final String imageUrl) {
        if (mModel == null) {
            return;
        }
        if (TextUtils.equals(imageUrl, mModel.getImageUrl())) {
            mImageBitmap = null;
        }
        if (TextUtils.equals(imageUrl, mModel.getIconUrl())) {
            mIconBitmap = null;
        }
        AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Fail to load Bitmap");
    }

    /**
     * DynamicView fills these public fields by matching the ids in their annotations against the
     * layout; any id the layout lacks leaves its field null.
     */
    public static class InterstitialViewHolder {

        @DynamicViewId(id = "avo_title")
        public TextView title = null;

        @DynamicViewId(id = "avo_description")
        public TextView description = null;

        @DynamicViewId(id = "avo_image")
        public ImageView image = null;

        @DynamicViewId(id = "avo_icon")
        public ImageView icon = null;

        @DynamicViewId(id = "avo_cta_button")
        public TextView ctaBtn = null;

        @DynamicViewId(id = "avo_redirect")
        public View redirectBtn = null;

        @DynamicViewId(id = "avo_close")
        public View closeBtn = null;

    }

    /**
     * Closes the interstitial add by removing its view from the parent
     */
    View.OnClickListener adWillClose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // The order is adWillDisappear, removal, adDidDisappear, then reset. The back-key
                // handler runs this same listener. Exceptions are logged, and a failure before the
                // reset leaves the state in place.
                sendToAdListener(AdListenerEvents.adWillDisappear, null, null);
                closeAdv();
                sendToAdListener(AdListenerEvents.adDidDisappear, null, null);
                resetControllerState();
            } catch (Exception e) {
                AvocarotLogger.BelbelixLog(
                        AvocarotLogger.Levels.WARN,
                        "Could not close Ad: " + e.toString()
                );
            }

        }
    };

    /**
     * Redirects the user to the destination URL of the interstitial add
     */
    View.OnClickListener willRedirectOutsideApp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a model or a non-empty destination URL, or without a live Activity, the
            // click does nothing and the ad stays on screen.
            if (mModel != null && !TextUtils.isEmpty(mModel.getDestinationUrl())) {
                if (mRef == null || mRef.get() == null) {
                    return;
                }

                try {
                    // The ad is removed before the browser opens. This path sends only
                    // userWillLeaveApp, not the disappear events.
                    closeAdv();
                    Utils.redirectToBrowser(mRef.get(), mModel.getDestinationUrl());
                    sendToAdListener(AdListenerEvents.userWillLeaveApp, null, null);
                    resetControllerState();
                } catch (Exception e) {
                    AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR,
                            BelbelixSentryEvent.FAILED_TO_REDIRECT_TO_AD, "Utils", e, "URL",
                            mModel.getDestinationUrl());
                    AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR,
                            "Could not redirect outside app: " + e.toString());
                }
            }
        }
    };

    /**
     * Removes the view from whatever parent it currently has, and its fragment. A view with no
     * parent makes the cast null; the resulting exception is swallowed, so repeated calls are
     * harmless.
     */
    void closeAdv() {
        if (mDynamicView != null) {
            try {
                ((ViewGroup) mDynamicView.getParent()).removeView(mDynamicView);
                // The fragment is removed only on versions where internalShowAd added one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    final FragmentManager fm = mRef.get().getFragmentManager();
                    final Fragment fragment = fm.findFragmentByTag("BELBELIX_INTERSTITIAL_FRAGMENT");
                    if (fragment != null) {
                        fm.beginTransaction().remove(fragment).commit();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears the model, view and show flag and returns to IDLE; the listener, placement, Activity
     * reference and bitmaps are kept.
     */
    public void resetControllerState() {
        mModel = null;
        mViewHolder = null;
        mDynamicView = null;
        showImmediately = false;
        status = ControllerStatus.IDLE;
    }

    @Override
    public void initWithKey(final String key) {
        // Settings go to the static Belbelix entry point rather than to this instance.
        Belbelix.setKey(key);
    }

    @Override
    public void setLogger(final Boolean enableLogging, final String loggingLevel) {
        Belbelix.setLogger(enableLogging, loggingLevel);
    }

    @Override
    public void setSandbox(final boolean sandbox) {
        Belbelix.setSandbox(sandbox);
    }
}
