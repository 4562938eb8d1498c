/*
 * Tests the static client at its three CoreLevel values and holds the package-visible helpers that
 * AmazonClientTest also uses: Events, POSTER, idle, poster and exit. Events turns each callback
 * into a string in got, so a test can compare the callback order as a list. The client's dialogs
 * appear only after tasks posted to the main looper run, so the helpers idle the looper before
 * reading ShadowDialog.getLatestDialog and again after a button press.
 */
package com.ironsource.mobilcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ironsource.mobilcore.MobileCoreClient.CoreLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobileCoreClientTest {

    /**
     * A platform drawable used as the poster image. poster() checks that the shown image was
     * created from this resource id.
     */
    static final int POSTER = android.R.drawable.star_big_on;

    static class Events implements MobileCoreClientCallBack {
        /**
         * Holds the callbacks in the order they arrived.
         */
        final List<String> got = new ArrayList<String>();

        public void onBannerAdHeightChanged(int offsetPx) {
            // The offset is part of the entry, for example "height 0".
            got.add("height " + offsetPx);
        }

        public void onPromotionClose() {
            got.add("close");
        }

        public void onPromotionShow() {
            got.add("show");
        }

        public void onPromotionUnlocked() {
            got.add("unlocked");
        }
    }

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final Events events = new Events();

    static void idle() {
        // Runs every task now queued on the main looper, so posted shows and dismissals finish
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The poster on screen, checked to show the drawable it was given. */
    static Dialog poster() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Expects the poster image to be the first child of the dialog's content view.
        ImageView view = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(POSTER, shadowOf(view.getDrawable()).getCreatedFromResId());
        return dialog;
    }

    /** Presses a button of the exit dialog, which closes it. */
    static void exit(int button) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Exit", shadowOf(dialog).getTitle().toString());
        // The click is followed by an idle, so the dismissal has run by the time the dialog is
        // checked.
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void everyInitKeepsItsLevelAndOnlyPromotionIsLocked() {
        // Each init replaces the previous level. ADS and FREE count as unlocked, and PROMOTION
        // does not.
        MobileCoreClient.init(activity, events, CoreLevel.ADS, 0);
        assertTrue(MobileCoreClient.hasUnlocked(activity));
        MobileCoreClient.init(activity, events, CoreLevel.PROMOTION, 0);
        assertFalse(MobileCoreClient.hasUnlocked(activity));
        // The six-argument overload accepts the same level semantics.
        MobileCoreClient.init(activity, events, CoreLevel.FREE, 0, 1.0, 50);
        assertTrue(MobileCoreClient.hasUnlocked(activity));
        // None of the inits fires a callback.
        assertTrue(events.got.isEmpty());
    }

    @Test
    public void lockedPosterShowsUntilTapped() {
        MobileCoreClient.init(activity, events, CoreLevel.PROMOTION, 0);
        // Passing false shows the poster; passing true at an unlocked level reports "unlocked"
        // instead, as the next test checks.
        MobileCoreClient.showUnlockPoster(activity, POSTER, false);
        Dialog dialog = poster();
        assertEquals(Arrays.asList("show"), events.got);

        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "close"), events.got);
    }

    @Test
    public void unlockedCallerIsToldAtOnce() {
        MobileCoreClient.init(activity, events, CoreLevel.ADS, 0);
        MobileCoreClient.showUnlockPoster(activity, POSTER, true);
        // The callback is delivered during the call itself, before any idle.
        assertEquals(Arrays.asList("unlocked"), events.got);
        idle();
        // No dialog is created for an unlocked caller.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitYesFinishesAndCancelKeeps() {
        MobileCoreClient.init(activity, events, CoreLevel.PROMOTION, 0);
        MobileCoreClient.onExit(activity);
        // Cancel keeps the activity running, while the positive button finishes it.
        exit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        MobileCoreClient.onExit(activity);
        exit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreAppsOpensTheUrlUnlessAds() {
        MobileCoreClient.init(activity, events, CoreLevel.FREE, 0);
        MobileCoreClient.showMoreApps(activity, "market://details?id=more");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=more", opened.getDataString());

        MobileCoreClient.init(activity, events, CoreLevel.ADS, 0);
        MobileCoreClient.showMoreApps(activity, "market://details?id=more");
        // At the ADS level, showMoreApps starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
