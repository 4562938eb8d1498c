package com.tordetec.appsponsorsdk.utils;

import android.content.Context;

/**
 * Converts density independent pixels to screen pixels.
 */
public class Dips {

	/**
	 * Example: 18 dips at density 2.0 gives 36 pixels; the result is rounded to the nearest pixel.
	 */
	public static int asIntPixels(float dips, Context context) {
		final float density = context.getResources().getDisplayMetrics().density;
		// The cast truncates, so adding 0.5 rounds to nearest: 2.5 dips at density 1.5 is 3.75
		// pixels, giving 4.
		return (int) (dips * density + 0.5f);
	}
}
