package com.peltabex.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Screen and stage helpers shared by the activity and the cocos2d scenes.
 */
public class GameUtil {

	private static boolean showAdBottom = false;
	private static int syvinexAdHeight = 0;
	private static GameStageRectChangedListener stageSizeChangedListener = null;

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 gives 4.5, so 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The screen size in pixels.
	 */
	public static CGSize getScreenSize() {
		// System resources give the display metrics without needing a Context.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return CGSize.make(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * The screen less the banner. GL y grows upward, so a banner at the bottom lifts the stage by
	 * its height, and one at the top only makes it shorter.
	 */
	public static CGRect getSyvinexStageRect() {
		CGSize screenSize = getScreenSize();
		// A 50 px banner at the bottom of a 1280 px screen gives y 50 and height 1230.
		float y = showAdBottom ? syvinexAdHeight : 0;
		return CGRect.make(0, y, screenSize.width, screenSize.height - syvinexAdHeight);
	}

	/**
	 * Stores the banner height and hands the new stage rect to the listener.
	 */
	public static void setSyvinexAdHeight(int height) {
		syvinexAdHeight = height;
		if (stageSizeChangedListener != null) {
			// The listener is told on every call, even when the height is unchanged.
			stageSizeChangedListener.onSizedChanged(getSyvinexStageRect());
		}
	}

	public static void setSyvinexStageSizeChangedListener(GameStageRectChangedListener listener) {
		stageSizeChangedListener = listener;
	}

	public static boolean isShowAdBottom() {
		return showAdBottom;
	}

	/**
	 * One way only: nothing here sets it back to false.
	 */
	public static void setShowAdBottom() {
		showAdBottom = true;
	}

	/**
	 * Reads a part of the GL frame into a bitmap. GL rows run bottom-up, so the rows are flipped.
	 */
	public static Bitmap savePixels(int x, int y, int w, int h, GL10 gl) {
		// Four bytes per pixel for RGBA.
		ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
		gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
		int[] pixels = new int[w * h];
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				// p is the byte offset of pixel j in GL row i; that row lands at bitmap row h - 1
				// - i.
				int p = (i * w + j) * 4;
				// Masking with 0xff turns the signed bytes into 0-255, and RGBA is reordered into
				// Color.argb's alpha-first order.
				pixels[(h - 1 - i) * w + j] = Color.argb(buffer.get(p + 3) & 0xff, buffer.get(p) & 0xff,
						buffer.get(p + 1) & 0xff, buffer.get(p + 2) & 0xff);
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}
}
