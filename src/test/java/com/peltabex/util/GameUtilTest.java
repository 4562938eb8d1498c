/*
 * Exercises several static helpers. For GameUtil, it tests the stage rectangle as the banner
 * height and side change, the dip-to-pixel rounding, and the flip of a GL frame read into a
 * Bitmap. It also calls BitmapCache's private sample-size choice by reflection, and runs IOUtil's
 * URL read against a local server that never answers. The stage test changes GameUtil's static
 * banner-side flag, so it sets that flag back to false at its end.
 */
package com.peltabex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stage and screen rules of GameUtil, the sample size BitmapCache decodes with and IOUtil's
 * read of a URL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameUtilTest {

	@Test
	public void stageRectLeavesRoomForTheBannerAtTopOrBottom() throws Exception {
		// showAdBottom is static and may hold a value left by earlier code, so the banner is
		// forced to the top first.
		setStatic("showAdBottom", false);
		final CGRect[] told = new CGRect[1];
		// The listener keeps the last rectangle reported on each ad-height change.
		GameUtil.setSyvinexStageSizeChangedListener(new GameStageRectChangedListener() {
			@Override
			public void onSizedChanged(CGRect rect) {
				told[0] = rect;
			}
		});
		CGSize screen = GameUtil.getScreenSize();
		// With the banner on top, a 50 px banner only shortens the stage: origin y stays 0 and the
		// height is the screen height minus 50. Both the listener and getSyvinexStageRect report
		// this.
		GameUtil.setSyvinexAdHeight(50);
		assertRect(0, 0, screen.width, screen.height - 50, told[0]);
		assertRect(0, 0, screen.width, screen.height - 50, GameUtil.getSyvinexStageRect());

		// With the banner at the bottom, the stage moves up by the banner height: 60 px gives
		// origin y 60 and height screen minus 60.
		GameUtil.setShowAdBottom();
		GameUtil.setSyvinexAdHeight(60);
		assertRect(0, 60, screen.width, screen.height - 60, told[0]);
		// Puts the static flag back so that later tests see the banner on top.
		setStatic("showAdBottom", false);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dip2pxScalesByDensityAndRounds() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals(20, GameUtil.dip2px(context, 13));
		assertEquals(12, GameUtil.dip2px(context, 8));
	}

	@Test
	public void savePixelsTurnsTheGlFrameUpright() {
		// The proxy GL10 acts only on glReadPixels, filling its buffer argument (index 6) with two
		// RGBA pixels. Every other call returns null.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glReadPixels"))
						// bottom row opaque red, top row half-transparent blue, as RGBA bytes
						((ByteBuffer) args[6]).put(new byte[] { (byte) 255, 0, 0, (byte) 255, 0, 0, (byte) 255, (byte) 128 });
					return null;
				});
		// GL rows start at the bottom, so the first row read (red) must end at y 1 and the second
		// (blue, alpha 128) at y 0, converted to ARGB colors.
		Bitmap bitmap = GameUtil.savePixels(0, 0, 1, 2, gl);
		assertEquals(Color.argb(128, 0, 0, 255), bitmap.getPixel(0, 0));
		assertEquals(Color.RED, bitmap.getPixel(0, 1));
	}

	@Test
	public void sampleSizeFollowsTheShortSideAndCapsPixels() throws Exception {
		// A 100x100 image needs no reduction, giving 1. A 2000x1000 image has a short-side ratio
		// of 1000/500 = 2. A 1000x4000 image has the same short-side ratio 2 yet expects 3, so
		// there the pixel cap decides.
		assertEquals(1, sampleSize(100, 100, 500, 500));
		assertEquals(2, sampleSize(2000, 1000, 500, 500));
		assertEquals(3, sampleSize(1000, 4000, 500, 500));
	}

	@Test
	public void urlReadGivesUpOnASilentServer() throws Exception {
		// The socket is bound but never accepted or answered, so the read can only end by giving
		// up and returning null. The 10 s wait and the daemon thread keep a hung read from
		// stalling the run.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			FutureTask<String> read = new FutureTask<String>(
					() -> IOUtil.readStringFromURL("http://127.0.0.1:" + server.getLocalPort() + "/"));
			Thread thread = new Thread(read);
			thread.setDaemon(true);
			thread.start();
			assertNull(read.get(10, TimeUnit.SECONDS));
		}
	}

	/**
	 * Calls the private static calculateInSampleSize with only outWidth and outHeight set, as they
	 * are after a bounds-only decode.
	 */
	private static int sampleSize(int width, int height, int reqWidth, int reqHeight) throws Exception {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = width;
		options.outHeight = height;
		Method method = BitmapCache.class.getDeclaredMethod("calculateInSampleSize", BitmapFactory.Options.class,
				int.class, int.class);
		method.setAccessible(true);
		return (Integer) method.invoke(null, options, reqWidth, reqHeight);
	}

	/**
	 * Writes a static field of GameUtil by reflection.
	 */
	private static void setStatic(String name, Object value) throws Exception {
		Field field = GameUtil.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/**
	 * Compares a rectangle field by field with a 0.01 tolerance, since CGRect holds floats.
	 */
	private static void assertRect(float x, float y, float w, float h, CGRect rect) {
		assertEquals(x, rect.origin.x, 0.01f);
		assertEquals(y, rect.origin.y, 0.01f);
		assertEquals(w, rect.size.width, 0.01f);
		assertEquals(h, rect.size.height, 0.01f);
	}
}
