/*
 * Adapts a user's BaseAdapter so that native ads appear in the same list at configured positions.
 * Ads from the server go into a queue (nativeAdPool). When the list asks for the view type of a
 * position that fits the start/repeat pattern, an ad moves from the queue into nativeAdMap under
 * that list position, and every adapter call then shifts user positions past the placed ads.
 * requestAdsFromServer must run first: it fixes the placement settings, clears both collections
 * and starts the first load, and until it completes no position is treated as an ad slot. The pool
 * is refilled whenever it drops to the minimum buffer size.
 */
package com.belbelix.androidsdk.instream;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.belbelix.androidsdk.BelbelixController;
import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.AdLoadTask;
import com.belbelix.androidsdk.common.AdResponse;
import com.belbelix.androidsdk.common.ControllerStatus;
import com.belbelix.androidsdk.common.DynamicConfiguration;
import com.belbelix.androidsdk.common.HttpClientFactory;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.managers.ImageManager;
import com.belbelix.androidsdk.common.managers.ImpressionManager;
import com.belbelix.androidsdk.common.util.VisibilityConditions;

import java.util.LinkedList;
import java.util.Queue;
import java.util.SortedMap;
import java.util.TreeMap;

public class InstreamController extends BelbelixController {

    /**
     * Stays false until requestAdsFromServer has applied the placement settings; while it is false
     * the position setters work and isValidAdSlotAndAdded places no ads, and once it is true the
     * setters throw.
     */
    private boolean isValuesUpdated = false;
    protected BelbelixInstreamListener mEventListener = null;

    protected ControllerStatus status = ControllerStatus.IDLE;

    /**
     * Placed ads keyed by list position, a position that counts ad rows too; the TreeMap ordering
     * lets normalizePos count the ads before a position with subMap.
     */
    protected TreeMap<Integer, InstreamModel> nativeAdMap = new TreeMap<>();
    /**
     * Ads received from the server but not yet placed; the head is placed first and is the one
     * preloadAssets warms.
     */
    protected Queue<InstreamModel> nativeAdPool = new LinkedList<>();
    protected int maxBufferSize;
    /**
     * Slots asked for in the next request; it starts at maxBufferSize and shrinks by decreaseSlots
     * after every request, never below 1.
     */
    protected int slotsToRequest;
    protected int minBufferSize;
    protected int decreaseSlots;
    protected int nativeAdStart;
    /**
     * Distance between ad positions, stored as frequency + 1 so that a frequency of 4 leaves four
     * user rows between ads; -1 means a single ad at nativeAdStart.
     */
    protected int nativeAdRepeat;

    private BaseAdapter mUserAdapter = null;
    private BelbelixInstream mInstreamAdapter;
    private String mPlacementName = null;
    private ViewGroup mParentAbsListView;

    private InstreamView mInstreamViewLinker = null;

    /**
     * Rejects any null argument and links the view back to this controller; the limits start from
     * DynamicConfiguration defaults and are replaced per placement in requestAdsFromServer.
     */
    public InstreamController(final BaseAdapter userAdapter, final BelbelixInstream instreamAdapter, InstreamView viewLinker) throws Exception{
        if (userAdapter == null) {
            throw new Exception("Please set a valid BaseAdapter");
        }

        if (instreamAdapter == null) {
            throw new Exception("Please set a valid In-Stream Adapter");
        }
        if (viewLinker == null) {
            throw new Exception("Belbelix In-Stream View could not be created");
        }
        this.mUserAdapter = userAdapter;
        this.mInstreamAdapter = instreamAdapter;
        setInstreamView(viewLinker);
        this.maxBufferSize = this.slotsToRequest = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.MAX_BUFFER);
        this.minBufferSize = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.MIN_BUFFER);
        this.decreaseSlots = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.DECREASE);
        this.nativeAdStart = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.FIRST);
        // The +1 matches setRepeatFrequency, e.g. a default frequency of 4 gives nativeAdRepeat 5.
        this.nativeAdRepeat = DynamicConfiguration.getDefaultInt(DynamicConfiguration.Settings.FREQUENCY) + 1;
        this.isValuesUpdated = false;
    }

    public void setAdListener(BelbelixInstreamListener listener) {
        mEventListener = listener;
    }

    /**
     * Routes an event to the listener: adDidNotLoad is sent only with a non-null reason and
     * adDidFailToLoad only with a non-null exception; any exception thrown by the listener is
     * caught and logged so it does not reach the loading code.
     */
    @Override
    public void sendToAdListener(AdListenerEvents event, String reason, Exception exception) {
        if (event == null && reason.isEmpty() && exception == null) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.INFO, "Failed to propagate event to BelbelixInstreamListener");
        } else if (mEventListener == null) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.INFO, "Please set an BelbelixInstreamListener to receive event details.");
        } else {
            try {
                switch (event) {
                    case userWillLeaveApp:
                        this.mEventListener.userWillLeaveApp();
                        break;
                    case adDidLoad:
                        this.mEventListener.adDidLoad();
                        break;
                    case adDidNotLoad:
                        if (reason != null)
                            this.mEventListener.adDidNotLoad(reason);
                        break;
                    case adDidFailToLoad:
                        if (exception != null)
                            this.mEventListener.adDidFailToLoad(exception);
                        break;
                }
            } catch (Exception e) {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Could not send event [" + event.toString() + "] to BelbelixInstreamListener: " + e.toString());
            }
        }
    }

    @Override
    public void imageHasLoaded(String url, Bitmap bitmap) {

    }

    @Override
    public void imageFailedToLoad(String url) {

    }

    /**
     * Posted through handler so that several loads close together produce one notifyDataSetChanged
     * on the wrapping adapter.
     */
    Runnable notify = new Runnable() {
        @Override
        public void run() {
            mInstreamAdapter.notifyDataSetChanged();
        }
    };

    /**
     * new Handler() binds to the Looper of the thread that first initializes this class, and every
     * instance shares it.
     */
    static Handler handler = new Handler();

    /**
     * Re-binds the visible ad rows at once, then restarts a 250 ms timer; removing the pending
     * notify first means only the last of several quick calls triggers the refresh.
     */
    @Override
    public void adHasLoaded() {
        updateVisibleAds();
        // use a handler to post notification to about ad
        // .. need to wait a bit until ad has been added
        // .. into user's adapter
        handler.removeCallbacks(notify);
        handler.postDelayed(notify, 250);
    }

    /**
     * Turns a server response into pooled ads: a valid, filled response adds one InstreamModel per
     * slot, built from that slot's "json" object, and reports adDidLoad; a valid unfilled response
     * reports adDidNotLoad with the server message; an invalid one reports adDidFailToLoad
     * wrapping that message.
     */
    @Override
    protected void adResponseHasLoaded(AdResponse response) {

        String requestId = response.getRequestID();

        if (response.isValid()) {
            if (response.isFilled()) {

                try {
                    AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.INFO, "Fetched Native In-Stream Ads");
                    // If building any slot throws, the remaining slots are skipped and
                    // adDidFailToLoad is sent, while models already added stay in the pool.
                    for (int i = 0; i < response.getJSONSlots().length(); i++) {
                            InstreamModel newAd = new InstreamModel(response.getJSONSlots().getJSONObject(i).getJSONObject("json"), response.getPlacementDetails(), this, requestId);
                            this.nativeAdPool.add(newAd);
                    }

                    // preloadAssets looks only at the pool head, so only the next ad to be placed
                    // has its images warmed here.
                    this.preloadAssets();
                    this.mInstreamAdapter.notifyDataSetChanged();
                    this.sendToAdListener(AdListenerEvents.adDidLoad, null, null);

                } catch (Exception e) {
                    AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Could not fetch Native In-Stream Ads: " + e.toString());
                    this.sendToAdListener(AdListenerEvents.adDidFailToLoad, null, e);
                }
            } else {
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Could not fetch a Native Ad: " + response.getMessage());
                this.sendToAdListener(AdListenerEvents.adDidNotLoad, response.getMessage(), null);
            }
        } else {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.WARN, "Could not validate a Native Ad: " + response.getMessage());
            this.sendToAdListener(AdListenerEvents.adDidFailToLoad, null, new Exception(response.getMessage()));
        }
    }

    /**
     * The LOADING status keeps a second request from starting while one is running; the task
     * callbacks set FETCHED or IDLE, which lets the next call through.
     */
    protected void fetchAdsFromServer() {

        if (this.status != ControllerStatus.LOADING) {
            try {
                this.status = ControllerStatus.LOADING;

                AdLoadTask currentLoadTask = new AdLoadTask(true, this.slotsToRequest, HttpClientFactory.create(),
                        new AdLoadTask.AdLoadTaskListener() {
                            @Override
                            public void onSuccess(AdResponse response) {
                                status = ControllerStatus.FETCHED;
                                adResponseHasLoaded(response);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                status = ControllerStatus.IDLE;
                                sendToAdListener(AdListenerEvents.adDidFailToLoad, null, e);
                            }
                        });
                currentLoadTask.execute(new String[]{this.mPlacementName});
                // Each request shrinks the next one, e.g. maxBufferSize 10 and decreaseSlots 3
                // request 10, 7, 4, 1, 1 slots.
                slotsToRequest = Math.max(this.slotsToRequest - this.decreaseSlots, 1);
            } catch (Exception e) {
                AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR, BelbelixSentryEvent.FAILED_TO_LOAD_AD, "In-Stream Helper", e, "Placement", this.mPlacementName);
                AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Could not load Ad for placement: " + e.toString());
            }
        }
    }

    /**
     * Applies the per-placement settings, then discards every placed and pooled ad and starts a
     * fresh load; a negative MAX_BUFFER, MIN_BUFFER or FIRST, and a DECREASE or FREQUENCY of 1 or
     * less, keep the current value.
     */
    public void requestAdsFromServer(final String placement) {
        this.mPlacementName = placement;
        // Cleared so the setters below also work on a later request; set again further down.
        isValuesUpdated = false;

        int newValue;
        newValue = DynamicConfiguration.getInt(mPlacementName, DynamicConfiguration.Settings.MAX_BUFFER);

        if (newValue >= 0) {
            // Resetting slotsToRequest here restarts the shrinking sequence at the new maximum.
            maxBufferSize = slotsToRequest = newValue;
        }

        newValue = DynamicConfiguration.getInt(mPlacementName, DynamicConfiguration.Settings.MIN_BUFFER);
        if (newValue >= 0) {
            minBufferSize = newValue;
        }

        newValue = DynamicConfiguration.getInt(mPlacementName, DynamicConfiguration.Settings.DECREASE);
        if (newValue > 1) {
            decreaseSlots = newValue;
        }

        newValue = DynamicConfiguration.getInt(mPlacementName, DynamicConfiguration.Settings.FIRST);
        if (newValue >= 0) {
            // Must run while isValuesUpdated is false, since the setters throw once it is true.
            setStartPosition(newValue);
        }

        newValue = DynamicConfiguration.getInt(mPlacementName, DynamicConfiguration.Settings.FREQUENCY);
        if (newValue > 1) {
            // The raw frequency is passed on, and setRepeatFrequency adds 1 to it.
            setRepeatFrequency(newValue);
        }

        // From here on the setters throw and isValidAdSlotAndAdded starts placing ads.
        isValuesUpdated = true;
        // Clearing the map drops ads placed for the previous request, so positions are recomputed
        // against the new start and frequency.
        nativeAdMap.clear();
        nativeAdPool.clear();

        fetchAdsFromServer();
    }

    public void setStartPosition(int adStartPos) {
        if (isValuesUpdated) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Failed to set starting position: set value before load ads");
            throw new IllegalStateException("Failed to set starting position: set value before load ads");
        }

        if (adStartPos >= 0) {
            nativeAdStart = adStartPos;
        } else {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Failed to set starting position: value was negative. The default value " + nativeAdStart + " was used instead");
        }
    }

    /**
     * Maps the public frequency to nativeAdRepeat: 0 becomes -1, a single ad at the start
     * position; n becomes n + 1; a negative value is logged and ignored.
     */
    public void setRepeatFrequency(int adRepeatFrequency) {
        if (isValuesUpdated) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Failed to set frequency: set value before load ads");
            throw new IllegalStateException("Failed to set frequency: set value before load ads");
        }
        if (adRepeatFrequency < 0) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Failed to set frequency: value was negative. The default value " + nativeAdRepeat + " was used instead");
        } else if (adRepeatFrequency == 0) {
            nativeAdRepeat = -1;
        } else {
            nativeAdRepeat = adRepeatFrequency + 1;
        }
    }

    /**
     * Converts a list position into the user adapter's position by subtracting the placed ads at
     * lower positions. Example: with ads at 3 and 8, position 10 has two ads before it (subMap
     * covers keys 0 to 9) and maps to user position 8.
     */
    private int normalizePos(int position) {
        if (nativeAdMap.size() == 0 || position < nativeAdStart) {
            // We have no ad slot or its even before the first ad slot
            return position;
        }

        // Otherwise, we need to reverse the real position calculation
        SortedMap<Integer, InstreamModel> adsBeforeMe = nativeAdMap.subMap(0, position);
        // return position without advertisements
        return position - adsBeforeMe.size();
    }

    /**
     * Places the pool head at the given position and refreshes the list; whether or not an ad was
     * available, a pool at or below minBufferSize triggers a fetch, which fetchAdsFromServer skips
     * while one is already loading.
     */
    private void moveAdFromPoolToList(int position) {
        if (!nativeAdPool.isEmpty()) {
            InstreamModel model = nativeAdPool.poll();
            nativeAdMap.put(position, model);
            // Runs after poll, so it warms the images of the ad that will be placed next.
            this.preloadAssets();
            mInstreamAdapter.notifyDataSetChanged();
        }

        if (nativeAdPool.size() <= minBufferSize) {
            fetchAdsFromServer();
        }
    }

    /**
     * Decides whether a list position shows an ad and, as a side effect, places one there from the
     * pool if the position is due and still empty; it returns true only when an ad is actually in
     * the map at that position.
     */
    public boolean isValidAdSlotAndAdded(int position) {

        boolean result = false;
        if (isValuesUpdated) {
            boolean isPositionForAd = false;

            // If frequency is -1 , show only one AD, at first s position
            if (nativeAdRepeat == -1) {
                isPositionForAd = (position - nativeAdStart == 0);
            } else {
                // Example with nativeAdStart 3 and nativeAdRepeat 5: positions 3, 8 and 13 are ad
                // slots, with four user rows between ads.
                isPositionForAd = position >= nativeAdStart && (((position - nativeAdStart) % nativeAdRepeat) == 0);
            }

            // compute the maximum possible ads we can load
            // this in theory should be calculated as:
            //     (getCount() - nativeAdStart))  / nativeAdRepeat
            // but this condition will never fulfill, because we
            // need always actual slots for ads to load. Because
            // the alteration has already occurred, just get getCount()

            int maxAdsToLoad = ((mUserAdapter.getCount() - nativeAdStart) / (nativeAdRepeat - 1)) + 1;
            // With 20 user rows, nativeAdStart 3 and nativeAdRepeat 5, maxAdsToLoad is 17 / 4 + 1
            // = 5, so position 25 is never given an ad.
            if (position == mUserAdapter.getCount() + maxAdsToLoad) {
                isPositionForAd = false;
            }

            // Fill this position as soon as it is available
            if (isPositionForAd && !nativeAdMap.containsKey(position)) {
                this.moveAdFromPoolToList(position);
            }

            // An empty pool leaves a due position without an ad, so it falls back to a user row.
            result = isPositionForAd &&  nativeAdMap.containsKey(position);
        }
        return result;
    }

    private boolean isAdSlot(int position) {
        return this.nativeAdMap.containsKey(position);
    }

    /**
     * Returns an empty View when nothing is placed at the position. Otherwise the linked view
     * builds or refreshes the row, the ad registers that view, and ImpressionManager watches it
     * with the placement's visibility percentage and minimum time (50 and -1 when not configured).
     * A failure there is logged and the view is still returned.
     */
    public View getViewNativeAd(int position, View convertView, ViewGroup parent) {

        InstreamModel adv = nativeAdMap.get(position);

        if (adv == null) {
            return new View(parent.getContext());
        }
        View adView = getInstreamView().createOrUpdateAdView(convertView, parent, adv);

        try {
            adv.registerView(adView);
            ImpressionManager.observeView(adv, this, new VisibilityConditions(
                    DynamicConfiguration.getInt(mPlacementName, DynamicConfiguration.Settings.VISIBILITY_PERCENTAGE, 50),
                    DynamicConfiguration.getInt(mPlacementName, DynamicConfiguration.Settings.VISIBILITY_MIN_TIME, -1)));
        } catch (Exception e) {
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Could not add View in Impression Manager: " + e.toString());
        }

        return adView;
    }

    /**
     * Asks the list's own adapter again for the view of every visible ad row, passing the current
     * child for reuse; child indexes count from the first visible position, hence i - start.
     */
    private void updateVisibleAds() {
        AbsListView list = getAbsListView();
        int start = list.getFirstVisiblePosition();
        int lastPosition = list.getLastVisiblePosition();

        for (int i = start; i <= lastPosition; i++) {
            if (isAdSlot(i)) {
                View view = list.getChildAt(i - start);
                list.getAdapter().getView(i, view, list);
            }
        }
    }

    /**
     * Warms the image cache for the next pooled ad only, and only for the image or icon the
     * current layout contains; does nothing when the pool is empty.
     */
    @Override
    protected void preloadAssets() {
        InstreamModel model = nativeAdPool.peek();
        if (model != null) {
            if (this.getInstreamView().layoutDefinesImage() && !TextUtils.isEmpty(model.getImageUrl())) {
                ImageManager.loadImageInto(model.getImageUrl());
            }
            if (this.getInstreamView().layoutDefinesIcon() && !TextUtils.isEmpty(model.getIconUrl())) {
                ImageManager.loadImageInto(model.getIconUrl());
            }
        }
    }

    /**
     * Keeps only placed ads at positions 0 up to the user's new count inclusive, copied into a new
     * TreeMap, so ads beyond a shortened data set disappear; if subMap throws, every placed ad is
     * dropped.
     */
    public void notifyUserDataSetChanged() {
        try {
            nativeAdMap = new TreeMap<>(nativeAdMap.subMap(0, mUserAdapter.getCount() + 1));// new data set
        } catch (Exception e) {

            nativeAdMap.clear();
        }
    }

    public int getCount() {
        // We need to "inflate" the number of items
        // of the adapter
        return mUserAdapter.getCount() + nativeAdMap.size();
    }

    /**
     * Ad rows have no user item, so null here and -1 in getItemId are returned for them.
     */
    public Object getItem(int position) {
        return (isAdSlot(position))
                ? null
                : mUserAdapter.getItem(normalizePos(position));
    }

    public long getItemId(int position) {
        return (isAdSlot(position))
                ? -1
                : mUserAdapter.getItemId(normalizePos(position));
    }

    public int getViewTypeCount() {
        // we need to extend the view type count
        return mUserAdapter.getViewTypeCount() + 1;
    }

    /**
     * Asking for a type can place an ad, because isValidAdSlotAndAdded moves one from the pool
     * when the position is due; ads use the last type index.
     */
    public int getItemViewType(int position) {
        return (isValidAdSlotAndAdded(position))
                ? (getViewTypeCount() - 1) // we suppose last type in the views
                : mUserAdapter.getItemViewType(normalizePos(position));
    }

    /**
     * The first parent passed in is kept as the list that getAbsListView and updateVisibleAds work
     * on.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        if (mParentAbsListView == null) {
            mParentAbsListView = parent;
        }
        // Check if view type is of last type
        return (getItemViewType(position) == (getViewTypeCount() - 1))
                ? this.getViewNativeAd(position, convertView, parent)
                : mUserAdapter.getView(normalizePos(position), convertView, parent);

    }

    // ----- CUSTOM CONTROLLER METHODS


    public AbsListView getAbsListView() {
        // Throws until getView has been called with an AbsListView parent, so updateVisibleAds
        // needs a row to have been drawn first.
        if (!(mParentAbsListView instanceof AbsListView)) {
            throw new RuntimeException("Parent View must be AbsListView");
        }
        return (AbsListView) mParentAbsListView;
    }

    /**
     * Also points the view back at this controller, so createOrUpdateAdView can read the placement
     * name.
     */
    public void setInstreamView(InstreamView instreamView) {
        this.mInstreamViewLinker = instreamView;
        this.mInstreamViewLinker.setController(this);
    }

    private InstreamView getInstreamView() {
        if (mInstreamViewLinker == null) {
            throw new RuntimeException("InstreamView not initialized...");
        }
        return this.mInstreamViewLinker;
    }

    public String getPlacementName() {
        return mPlacementName;
    }
}
