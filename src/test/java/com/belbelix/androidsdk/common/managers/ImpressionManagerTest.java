/*
 * Calls ImpressionManager's visibility check and tracker directly on views laid out by hand, and
 * steps time through Robolectric's SystemClock shadow. The tests check the share threshold against
 * the whole view's height, that time on screen counts from the first pass that sees the view, and
 * that a tracking pass survives the view buffer being reset from inside a listener callback.
 */
package com.belbelix.androidsdk.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.belbelix.androidsdk.common.AdListenerEvents;
import com.belbelix.androidsdk.common.util.VisibilityConditions;
import com.belbelix.androidsdk.custom.BelbelixCustom;
import com.belbelix.androidsdk.custom.CustomModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** When a view counts as seen: the share of it on screen and the time it stays there. */
@RunWith(RobolectricTestRunner.class)
public class ImpressionManagerTest {

	/** A 100x200 view in a 100x100 parent, moved down by top. */
	private static View viewAt(int top) {
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View view = new View(parent.getContext());
		parent.addView(view);
		parent.layout(0, 0, 100, 100);
		// The child is twice as tall as the parent, so the parent's 100x100 bounds decide how much
		// of it is visible.
		view.layout(0, top, 100, top + 200);
		return view;
	}

	@Test
	public void visibleShareIsMeasuredAgainstTheWholeView() {
		View half = viewAt(0);
		// viewAt(0) shows 100 of 200 rows, exactly 50%, so 50 passes and 51 fails; viewAt(50)
		// shows 50 of 200, 25%.
		assertTrue(ImpressionManager.VisibilityTracker.isVisibleEnough(half, 50));
		assertFalse(ImpressionManager.VisibilityTracker.isVisibleEnough(half, 51));
		assertTrue(ImpressionManager.VisibilityTracker.isVisibleEnough(viewAt(50), 25));
		assertFalse(ImpressionManager.VisibilityTracker.isVisibleEnough(viewAt(50), 26));

		half.setVisibility(View.INVISIBLE);
		// An invisible view fails even a zero threshold, so visibility is checked apart from the
		// share.
		assertFalse(ImpressionManager.VisibilityTracker.isVisibleEnough(half, 0));
	}

	@Test
	public void timeOnScreenCountsFromTheFirstVisiblePass() throws Exception {
		CustomModel model = new CustomModel(new JSONObject("{\"image\":{},\"headline\":\"h\",\"destinationUrl\":\"d\",\"trackers\":[]}"),
				null, "r", false, true);
		View view = viewAt(0);
		model.registerView(view);
		VisibilityConditions conditions = new VisibilityConditions(50, 1000);
		ImpressionManager.ImpressionModel tracked = new ImpressionManager.ImpressionModel(model, null, conditions);

		view.setVisibility(View.INVISIBLE);
		assertFalse(ImpressionManager.VisibilityTracker.conditionsMetFor(tracked));
		// -1 shows that no visible pass has started the clock yet.
		assertEquals(-1, conditions.getTimeStamp());

		view.setVisibility(View.VISIBLE);
		// The first visible pass only stamps the start; at 600 ms it is still short of 1000, and
		// at exactly 1000 ms the conditions hold, so the minimum is inclusive.
		assertFalse(ImpressionManager.VisibilityTracker.conditionsMetFor(tracked));
		ShadowSystemClock.advanceBy(Duration.ofMillis(600));
		assertFalse(ImpressionManager.VisibilityTracker.conditionsMetFor(tracked));
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		assertTrue(ImpressionManager.VisibilityTracker.conditionsMetFor(tracked));
	}

	@Test
	public void aPassGoesOnWhenTheQueueChangesUnderIt() throws Exception {
		CustomModel model = new CustomModel(new JSONObject("{\"image\":{},\"headline\":\"h\",\"destinationUrl\":\"d\",\"trackers\":[]}"),
				null, "r", false, true);
		// The app resets the manager from its impression callback, in the middle of the pass.
		BelbelixCustom caller = new BelbelixCustom() {
			@Override
			public void sendToAdListener(AdListenerEvents event, String message, Exception error) {
				// Resetting here empties viewBuffer while run() is still walking it.
				ImpressionManager.reset();
			}
		};
		// A minimum time of 0 lets the first pass meet the conditions at once.
		ImpressionManager.ImpressionModel tracked = new ImpressionManager.ImpressionModel(model, caller, new VisibilityConditions(50, 0));
		tracked.impressionTrackers.put("u", new ImpressionManager.ImpressionTrackerWrapper(ImpressionManager.ImpressionStatus.TRACKED, 1));
		ImpressionManager.viewBuffer.add(tracked);
		new ImpressionManager.VisibilityTracker().run();
		// Passes only if run() returns without an error after the reset and leaves the buffer
		// empty.
		assertTrue(ImpressionManager.viewBuffer.isEmpty());
	}
}
