/*
 * Gives every GestureDetector callback an empty body: the boolean callbacks return false, so no
 * gesture is reported as consumed, and the void ones do nothing, leaving subclasses to override
 * only what they handle.
 */
package com.tordetec.appsponsorsdk.utils;

import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;

/**
 * Gesture listener that handles nothing; subclasses override the gestures they need.
 */
public class DefaultOnGestureListener implements OnGestureListener {

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
