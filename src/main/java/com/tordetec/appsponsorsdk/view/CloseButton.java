/*
 * Sets up the small close image so it is drawn at its own size, with no background or padding, and
 * attaches FrameLayout parameters of its own so a FrameLayout parent positions it without further
 * setup.
 */
package com.tordetec.appsponsorsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tordetec.appsponsorsdk.utils.Dips;

/**
 * The close button of a video ad: the close image in the top right corner of its FrameLayout.
 */
public class CloseButton extends ImageButton {
	private static final float MARGIN_DIPS = 5;

	public CloseButton(Context context) {
		super(context);
		setImageDrawable(Drawables.CLOSE_BUTTON_SMALL.decodeImage(context));
		// CENTER keeps the drawable at its own size instead of scaling it to the button.
		setScaleType(ImageView.ScaleType.CENTER);
		setBackgroundColor(Color.TRANSPARENT);
		setPadding(0, 0, 0, 0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
		// Margins come from dips so the gap has the same physical size on every density; at
		// density 2.0, 5 dips give 10 pixels.
		params.topMargin = Dips.asIntPixels(MARGIN_DIPS, context);
		params.rightMargin = Dips.asIntPixels(MARGIN_DIPS, context);
		setLayoutParams(params);
	}
}
