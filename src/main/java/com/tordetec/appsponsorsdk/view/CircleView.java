package com.tordetec.appsponsorsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tordetec.appsponsorsdk.utils.Dips;

/**
 * Draws the circle around the countdown seconds of a video ad, at the top left corner where the
 * video activity places the seconds text (11 dp from the left, 5 dp from the top, 18 dp wide).
 */
public class CircleView extends View {
	/**
	 * 20 is the 11 dp left offset plus half the 18 dp text width, so the circle centres on the
	 * seconds.
	 */
	private static final float CENTER_X_DIPS = 20;
	private static final float CENTER_Y_DIPS = 15;
	/**
	 * The stroke straddles the radius, so with a 2 dp stroke the outer edge reaches 13 dp from the
	 * centre.
	 */
	private static final float RADIUS_DIPS = 12;
	private static final float STROKE_DIPS = 2;

	private final Paint paint;

	public CircleView(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(Dips.asIntPixels(STROKE_DIPS, context));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Coordinates are measured from this view's own origin, so the view must cover the top
		// left corner for the circle to line up.
		canvas.drawCircle(Dips.asIntPixels(CENTER_X_DIPS, getContext()), Dips.asIntPixels(CENTER_Y_DIPS, getContext()),
				Dips.asIntPixels(RADIUS_DIPS, getContext()), paint);
	}
}
