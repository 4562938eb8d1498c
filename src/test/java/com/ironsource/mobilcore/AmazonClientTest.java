/*
 * Exercises the client's static init, poster, exit dialog, banner removal and more-apps calls
 * under Robolectric, reusing the Events recorder and the dialog helpers from MobileCoreClientTest.
 * The client keeps its state in static fields that outlive each call, so the tests read or reset
 * the private fields initialized and bannerAd through reflection. Each test first calls init
 * through the local helper, then checks the recorded callbacks or the activity's state.
 */
package com.ironsource.mobilcore;

import static com.ironsource.mobilcore.MobileCoreClientTest.POSTER;
import static com.ironsource.mobilcore.MobileCoreClientTest.exit;
import static com.ironsource.mobilcore.MobileCoreClientTest.idle;
import static com.ironsource.mobilcore.MobileCoreClientTest.poster;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AmazonClientTest {

    /**
     * JUnit creates a new instance for each test, so every test gets its own set-up activity and
     * event list.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final MobileCoreClientTest.Events events = new MobileCoreClientTest.Events();

    void init(String id300x250, boolean banner, boolean interstitial) {
        // Only the id300x250 value and the banner and interstitial flags vary between tests; every
        // other argument is fixed.
        AmazonClient.init(activity, events, "id75", id300x250, banner, 1.5, 0, 0, interstitial, "token", 1, true);
    }

    static Object bannerAd() throws Exception {
        // The field is static, so it is read with a null owner.
        Field field = AmazonClient.class.getDeclaredField("bannerAd");
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void initPicksTheBannerKindAndGrantsNoUnlock() throws Exception {
        Field initialized = AmazonClient.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Resetting the flag keeps this test independent of any init done earlier in the same
        // process.
        initialized.setBoolean(null, false);
        init(null, true, false);
        // With the interstitial flag false, init leaves the flag unset; with it true, init sets
        // it.
        assertFalse(initialized.getBoolean(null));
        init(null, true, true);
        assertTrue(initialized.getBoolean(null));

        Set<Class<?>> kinds = new HashSet<Class<?>>();
        // Over 100 inits with an id300x250, the set of banner classes seen must be exactly the two
        // listed, so the class chosen can differ from one init to the next.
        for (int i = 0; i < 100; i++) {
            init("id300x250", true, true);
            kinds.add(bannerAd().getClass());
        }
        assertEquals(new HashSet<Class<?>>(Arrays.asList(bv.class, by.class)), kinds);

        init(null, true, true);
        assertTrue(bannerAd() instanceof by);
        // Init grants no unlock and reports no callbacks.
        assertFalse(AmazonClient.hasUnlocked(activity));
        assertTrue(events.got.isEmpty());
    }

    @Test
    public void posterShowsUntilBack() {
        init(null, true, true);
        // poster() waits for the dialog, checks that it shows POSTER and returns it.
        AmazonClient.onUnlock(activity, POSTER, true);
        Dialog dialog = poster();
        assertEquals(Arrays.asList("show"), events.got);

        // The dismissal is run by idling the looper before the dialog is checked.
        dialog.onBackPressed();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("show", "close"), events.got);
    }

    @Test
    public void exitYesFinishesAndCancelKeeps() {
        init(null, true, true);
        AmazonClient.onExit(activity);
        // Cancel keeps the activity running, while the positive button finishes it.
        exit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        AmazonClient.onExit(activity);
        exit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void removeAllAdsReportsNoBannerOnceAndLeavesUrlsOnly() {
        init(null, true, true);
        // The second removal reports nothing, so "height 0" appears only once.
        AmazonClient.removeAllAds(activity);
        AmazonClient.removeAllAds(activity);
        assertEquals(Arrays.asList("height 0"), events.got);

        // Repeated 20 times so that every call, not just the first, must open the URL in a VIEW
        // intent.
        for (int i = 0; i < 20; i++) {
            AmazonClient.showMoreApps(activity, "market://details?id=more");
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("market://details?id=more", opened.getDataString());
        }
    }

    @Test
    public void noBannerWithoutPolling() {
        // With the banner flag off, removing ads reports no height change.
        init(null, false, false);
        AmazonClient.removeAllAds(activity);
        assertTrue(events.got.isEmpty());
    }
}
