package com.belbelix.androidsdk.common.managers;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import com.belbelix.androidsdk.BelbelixController;
import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.AdModel;
import com.belbelix.androidsdk.common.HttpClientFactory;
import com.belbelix.androidsdk.common.ImpressionLoadTask;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.util.VisibilityConditions;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** A class that implements a view tracking and handling logic.
 * It takes care of viewBuffer and makes sure that when an
 * impression opportunity occurs and it's considered valid, then
 * makes the impression call to provider.
 */
public class ImpressionManager {

    /**
     * Set by start() and cleared by stop(); the compareAndSet calls make sure only one caller
     * schedules or cancels the tracker.
     */
    protected static AtomicBoolean serviceStarted = new AtomicBoolean(false);
    /**
     * Shared by observeView() and the tracker thread with no lock; run() walks a snapshot, so adds
     * and removes made meanwhile cannot break the pass.
     */
    protected static CopyOnWriteArrayList<ImpressionModel> viewBuffer = new CopyOnWriteArrayList<>();
    /**
     * A single thread, so visibility passes never overlap each other; it is never shut down, so
     * start() can schedule again after stop().
     */
    protected static ScheduledExecutorService scheduledService = Executors.newScheduledThreadPool(1);
    protected static ScheduledFuture<?> scheduledServiceFuture = null;

    /**
     * A states that an impression can assume.
     * 1) IDLE static
     * 2) TRACKING for when the impression has
     * been sent and waits for result.
     * 3) TRACKED for when the impression has been
     * successfully processed.
     */
    public static enum ImpressionStatus {
        IDLE,
        TRACKING,
        TRACKED
    }

    /**
     * Starts the service that is responsible for tracking all the ads.
     * The ads should have registered previously in order to be handled
     * safely.
     */
    public static void start() {

        if(serviceStarted.compareAndSet(false, true)) {

            // Start measuring every 500 milliseconds the View
            // that is assigned to this AdModel
            try {
                // An initial delay of 0 runs the first pass at once; each later pass starts 500 ms
                // after the previous one ends, so a slow pass delays the next.
                scheduledServiceFuture = scheduledService.scheduleWithFixedDelay(
                        new ImpressionManager.VisibilityTracker(), 0, 500,
                        TimeUnit.MILLISECONDS);
            } catch(Exception e) {
                // On failure the flag stays true, so later start() calls do nothing until stop()
                // or reset() clears it.
                AvocarotLogger.BelbelixLog(
                        AvocarotLogger.Levels.ERROR,
                        "Could not start Impression Service" +
                                e.toString()
                );
                AvocarotLogger.BelbelixLogSentry(
                        AvocarotLogger.Levels.ERROR,
                        BelbelixSentryEvent.FAILED_TO_INITIALIZE_MANAGER,
                        "Impression Manager", e);
            }
        }

    }

    /**
     * Stops the service that is responsible for tracking all the
     * impressions.
     */
    public static void stop() {
        // The flag is cleared even when the future is null, so a later start() can try scheduling
        // again.
        if(serviceStarted.compareAndSet(true, false) &&
                scheduledServiceFuture != null) {
            // Passing true interrupts a pass that is running, so a pass can stop partway through
            // the buffer.
            scheduledServiceFuture.cancel(true);
        }
    }

    /**
     * Registers a View that needs to be tracked.
     * @param model The model that holds information about the
     *              view that we want to be tracked.
     * @param caller The Belbelix Controller that acts as a delegate
     * @param conditions The conditions that must be met before
     *                   an impression is earned
     * @throws Exception is any obstacle occured in the process
     */
    public static void observeView(
            AdModel model,
            BelbelixController caller,
            VisibilityConditions conditions)
            throws Exception {

        // A model already being tracked is skipped, so one ad is never buffered twice; invalid
        // models or models without a view are ignored with no error.
        if (model != null && model.getView() != null &&
                model.isViewTracking() == false && model.isValid()) {

            // Marked before it is buffered, so a second call for the same model fails the
            // isViewTracking() check above.
            model.registerViewStartedTracking();

            viewBuffer.add(
                    new ImpressionModel(
                            model,
                            caller,
                            conditions));

            // Make sure that the service is started
            if(serviceStarted.get() == false) {
                // The tracker stops itself when the buffer is empty, so each new registration has
                // to restart it.
                start();
            }

            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.INFO,
                    "Added Native Ad in Impression Manager queue"
            );
        }
    }

    /**
     * Resets the Impression manager. Unregisters all the tracked views
     */
    public static void reset() {
        // Cleared before stopping, so a pass still running finds no models left to report.
        viewBuffer.clear();
        stop();
    }

    /**
     * Wraps the information that will be needed
     * after an impression URL hit.
     */
    protected static class ImpressionTrackerWrapper {

        public ImpressionStatus mStatus;
        public int mRetries;

        public ImpressionTrackerWrapper(
                ImpressionStatus status,
                int retries) {
            mStatus = status;
            mRetries = retries;
        }
    }

    /**
     * Wraps all the information that will be needed
     * for a view to be tracked.
     */
    protected static class ImpressionModel {

        private AdModel mModel = null;
        private BelbelixController mCaller = null;
        private VisibilityConditions mConditions = null;
        /**
         * Compared with <=, so each URL gets up to 3 requests: mRetries counts 0, 1 and 2 before
         * the limit is passed.
         */
        private static final int MAX_NUMBER_REQUESTS = 2;
        /**
         * Keyed by URL, so a URL listed twice in the model gets only one tracker.
         */
        protected HashMap<String, ImpressionTrackerWrapper> impressionTrackers =
                new HashMap<String, ImpressionTrackerWrapper>();

        /**
         * The ImpressionModel constructor that creates an object and
         * prepares itself for an impression hit.
         * @param model The model that holds information about the AdModel
         * @param caller The Belbelix Controller
         * @param visibilityConditions The conditions that must be met before
         *                   an impression is earned
         */
        ImpressionModel(AdModel model, BelbelixController caller,
                        VisibilityConditions visibilityConditions) {

            // Store the provided information in order to be used
            // in future actions
            mConditions = visibilityConditions;
            mModel = model;
            mCaller = caller;


            // Create an IDLE wrapper for every impression URL
            // in order to count its progress
            for(Object url : model.getImpressionUrls()) {
                // A model with no impression URLs leaves this map empty; impressionsWereTracked()
                // then never returns true, so the model stays in the buffer.
                impressionTrackers.put(
                        (String) url,
                        new ImpressionTrackerWrapper(
                                ImpressionStatus.IDLE,
                                0
                        ));
            }
        }

        /**
         * Creates http hits to all impression URLs.
         */
        protected void registerImpression() {

            for (Map.Entry<String, ImpressionTrackerWrapper> pairs : impressionTrackers.entrySet()) {

                final String impressionURL = pairs.getKey();
                final ImpressionTrackerWrapper impressionWrapper = pairs.getValue();
                ImpressionLoadTask impressionLoadTask;

                // Once the limit is passed, an IDLE URL is marked TRACKED anyway. This gives up on
                // it and lets the ad count as shown.
                if(impressionWrapper.mRetries <= MAX_NUMBER_REQUESTS) {
                    // TRACKING and TRACKED entries are skipped, so each URL has at most one
                    // request in flight.
                    if(impressionWrapper.mStatus.equals(ImpressionStatus.IDLE)) {
                        impressionLoadTask =
                                new ImpressionLoadTask(
                                        new ImpressionLoadTask.ImpressionLoadTaskListener() {
                                            @Override
                                            public void onSuccess() {
                                                // Called from the load task, so the status can
                                                // change while the tracker thread is reading it;
                                                // there is no synchronisation.
                                                impressionWrapper.mStatus = ImpressionStatus.TRACKED;
                                            }

                                            @Override
                                            public void onFailure() {
                                                // Going back to IDLE lets the next qualifying pass
                                                // retry this URL until the limit is reached.
                                                impressionWrapper.mStatus = ImpressionStatus.IDLE;
                                            }
                                        },
                                        HttpClientFactory.create());

                        // Attempt it once again
                        impressionWrapper.mStatus = ImpressionStatus.TRACKING;
                        // Counted before execute, so a failed request still uses up one attempt.
                        impressionWrapper.mRetries++;
                        impressionLoadTask.execute(impressionURL);
                    }
                } else {
                    if(impressionWrapper.mStatus.equals(ImpressionStatus.IDLE)) {
                        impressionWrapper.mStatus = ImpressionStatus.TRACKED;
                    }
                }
            }
        }

        /**
         * Checks if all impressions were tracked
         * @return True if all impressions were tracked, false otherwise
         */
        protected boolean impressionsWereTracked() {

            boolean result = false;
            ImpressionTrackerWrapper impressionWrapper;
            Iterator it;

            // An empty map gives false, so a model with no URLs is never reported as tracked.
            if(!impressionTrackers.isEmpty()) {

                it = impressionTrackers.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry)it.next();
                    impressionWrapper = (ImpressionTrackerWrapper) pairs.getValue();
                    // True only when every URL is TRACKED, whether it succeeded or was given up on
                    // after the limit.
                    if(impressionWrapper.mStatus.equals(ImpressionStatus.IDLE) ||
                       impressionWrapper.mStatus.equals(ImpressionStatus.TRACKING)) {
                        return false;
                    }
                }

                result = true;

            }

            return result;
        }

        /**
         * Checks if any impression is tracking
         * @return True if any of the impression is tracking, false otherwise
         */
        protected boolean impressionsAreTracking() {

            boolean result = false;
            ImpressionTrackerWrapper impressionWrapper;
            Iterator it;

            if(!impressionTrackers.isEmpty()) {

                it = impressionTrackers.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry)it.next();
                    impressionWrapper = (ImpressionTrackerWrapper) pairs.getValue();
                    if(impressionWrapper.mStatus.equals(ImpressionStatus.TRACKING)) {
                        return true;
                    }
                }

            }

            return result;
        }

        protected AdModel getModel() {
            return mModel;
        }

        protected BelbelixController getCaller() {
            return mCaller;
        }

        protected VisibilityConditions getVisibilityConditions() {
            return mConditions;
        }

    }

    /**
     * VisibilityTracker is a runnable class that will be called
     * each 500ms and will measure (if it found any registered views)
     * if those views are about to be impressions.
     */
    protected static class VisibilityTracker implements Runnable {

        /**
         * Checks if the view has been visible long enough
         * and its visibility percentage is above the required level
         * @param model The model holding the view and the conditions
         * @return True if visibility conditions are met, false otherwise
         */
        protected static boolean conditionsMetFor(ImpressionModel model) {

            long timeStamp = model.getVisibilityConditions().getTimeStamp();

            // A timestamp of -1 means the view has not yet been seen visible enough. abs() keeps a
            // timestamp set later than now from counting as negative time.
            if (timeStamp != -1 && StrictMath.abs(
                    SystemClock.uptimeMillis() - timeStamp) >=
                    model.getVisibilityConditions().getMinTimeOnScreen()) {
                return true;
            }
            else {
                if(isVisibleEnough(model.getModel().getView(),
                        model.getVisibilityConditions().getMinVisibilityPercentage())) {
                    // Only the first visible pass sets the timestamp, so the time counted runs from
                    // the first check rather than the latest one.
                    model.getVisibilityConditions().setTimeStampAtomic(SystemClock.uptimeMillis());
                }

                return false;
            }
        }

        /**
         * Checks if the view that is provided is visible enough
         * @param view The view that will be examined
         * @param minPercent The beginning of minimum percent,
         *                  for example 50.0 means 50%
         * @return True if it is visible enough, false otherwise
         */
        protected static boolean isVisibleEnough(View view, double minPercent) {

            boolean visibleEnough = false;

            if(view != null && view.getVisibility() == View.VISIBLE) {

                Rect bounds = new Rect();
                view.getGlobalVisibleRect(bounds);
                // The global visible rect is the part that is on screen. For example, 100x50
                // visible of 100x200 gives 5000*100/20000 = 25 percent.
                final int visibleViewArea = (bounds.width()) * (bounds.height());
                final int totalViewArea = view.getWidth() * view.getHeight();
                // Integer division rounds down, so 49.9 percent counts as 49. A view with no size
                // counts as 0 percent.
                final long areaPercentage = totalViewArea > 0 ? visibleViewArea * 100/totalViewArea : 0;

                if (areaPercentage >= minPercent) {
                    visibleEnough = true;
                }
            }

            return visibleEnough;
        }

        /**
         * Runs the view tracking procedure
         */
        @Override
        public void run() {

            // If service is running while the viewBuffer is empty
            // it will shut it down in order to save resources
            if(viewBuffer.isEmpty() && serviceStarted.get()) {
                stop();
                // A view added meanwhile found the service still started, so start it again.
                if(!viewBuffer.isEmpty()) {
                    start();
                }
            }

            ImpressionModel modelWrapper;

            // Search for any views that qualify for
            // impression in viewBuffer
            for(Iterator<ImpressionModel> iterator = viewBuffer.iterator();
                iterator.hasNext();) {

                modelWrapper = iterator.next();

                // AdModel has been tracked and cleared up
                if(
                        modelWrapper.impressionsAreTracking() == false &&
                        modelWrapper.impressionsWereTracked()) {
                    try {

                        // Notify the Belbelix Controller for the impression
                        modelWrapper.getCaller().sendToAdListener(
                                AdListenerEvents.onAdImpression,
                                "Registered Ad impression successfully",
                                null
                        );

                        AvocarotLogger.BelbelixLog(
                                AvocarotLogger.Levels.INFO,
                                "Registered Native Ad impression successfully");

                        // Remove this auxiliary view as we
                        // are finished with it
                        viewBuffer.remove(modelWrapper);
                    } catch(ConcurrentModificationException e){

                        AvocarotLogger.BelbelixLog(
                                AvocarotLogger.Levels.WARN,
                                "Could not remove View from Impression Manager Queue" +
                                        e.toString());
                    }
                }
                // AdModel has NOT been tracked yet and we need to make sure
                // that it will be
                else {
                    // Detect if conditionsMetFor desired View
                    if (conditionsMetFor(modelWrapper) &&
                            modelWrapper.impressionsAreTracking() == false) {
                        // Marked as shown before the hits go out; click handling in LayoutHolder
                        // depends on isViewShown().
                        modelWrapper.getModel().registerViewWasShown();
                        modelWrapper.registerImpression();
                    }
                }
            }
        }
    }
}
