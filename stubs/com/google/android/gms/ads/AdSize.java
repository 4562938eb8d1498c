// Stand-in for the Google Mobile Ads SDK: a banner size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
	/** The screen's width; 32, 50 or 90 dp high by the screen's height. */
	public static final AdSize SMART_BANNER = new AdSize();

	private AdSize() {
	}

	public int getHeightInPixels(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float heightDp = metrics.heightPixels / metrics.density;
		int dp = heightDp <= 400 ? 32 : heightDp <= 720 ? 50 : 90;
		return Math.round(dp * metrics.density);
	}
}
