/*
 * Places a HorizontalListView with seven adapter rows into a plain activity, 60 px high with 60 px
 * cells. It then checks the layout, a drag followed by taps, and that adding or clearing adapter
 * data changes the child count. Touches go straight through dispatchTouchEvent, and the main
 * looper runs after each one so that posted layout and scroll work completes.
 */
package com.peltabex.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The footer's list: one row of square cells, dragged sideways, tapped, and following its data.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {
	private HorizontalListView list;
	private ArrayAdapter<String> adapter;
	/**
	 * Positions passed to the click listener, in order.
	 */
	private final List<Integer> clicked = new ArrayList<Integer>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		list = new HorizontalListView(activity, null);
		activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e", "f", "g")));
		list.setAdapter(adapter);
		// setViewSize fixes each cell's width and height, and the layout assertions rely on this.
		list.setViewSize(60);
		list.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		idle();
	}

	@Test
	public void cellsStandInOneRowEachOfTheViewSize() {
		assertEquals(7, list.getChildCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(i * 60, list.getChildAt(i).getLeft());
			assertEquals(60, list.getChildAt(i).getWidth());
			assertEquals(60, list.getChildAt(i).getHeight());
		}
	}

	@Test
	public void aTapClicksTheCellUnderTheFingerAfterADrag() {
		// overflow is how far the seven 60 px cells (420 px in total) reach past the list's width.
		// Dragging to 300 - overflow - 50 asks for 50 px more than that, yet the first cell stops
		// at -overflow, so scrolling is clamped at the end.
		int overflow = 7 * 60 - list.getWidth();
		touch(300, 300 - overflow - 50);
		assertEquals(-overflow, list.getChildAt(0).getLeft());
		// After the drag, a tap at x 30 falls at content x 30 + overflow, which is position (30 +
		// overflow) / 60.
		touch(30, 30);
		assertEquals(Arrays.asList((30 + overflow) / 60), clicked);

		// The scroll back goes through the looper, and after it the same tap hits position 0.
		list.scrollToStart();
		idle();
		assertEquals(0, list.getChildAt(0).getLeft());
		touch(30, 30);
		assertEquals(Arrays.asList((30 + overflow) / 60, 0), clicked);
	}

	@Test
	public void cellsFollowTheData() {
		adapter.add("h");
		idle();
		assertEquals(8, list.getChildCount());
		adapter.clear();
		idle();
		assertEquals(0, list.getChildCount());
	}

	/**
	 * Sends a down at fromX, then a move and an up at toX, all at y 30 with one timestamp. Passing
	 * equal values makes a tap.
	 */
	private void touch(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? fromX : toX, 30, 0);
			list.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
