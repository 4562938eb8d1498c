package com.peltabex.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * Process-wide cache of asset bitmaps keyed by asset path.
 */
public class BitmapCache {

	private static BitmapCache sharedBitmapCache = null;

	/**
	 * Every call replaces the stored activity, but init runs only once, so the size limit and
	 * screen sizes come from the first activity.
	 */
	public synchronized static BitmapCache getSharedBitmapCache(Activity act) {
		if (sharedBitmapCache == null) {
			sharedBitmapCache = new BitmapCache();
		}
		sharedBitmapCache.activity = act;
		sharedBitmapCache.init();

		return sharedBitmapCache;
	}

	private int imageDownSampleSize;
	private Activity activity;
	private boolean hasInit = false;

	private LruCache<String, Bitmap> mMemoryCache;
	private int screen_h;
	private int screen_w;

	private void init() {
		if (hasInit == false) {
			hasInit = true;
			// Get memory class of this device, exceeding this amount
			// will throw an
			// OutOfMemory exception.
			final int memClass = ((ActivityManager) activity
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();

			// Use 1/14th of the available memory for this memory cache.
			final int cacheSize = 1024 * 1024 * memClass / 14;

			// Sizes entries in bytes to match the byte limit. With a memory class of 64, the limit
			// is 1024*1024*64/14 = 4793490 bytes, about 4.6 MB.
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};

			screen_w = activity.getWindowManager().getDefaultDisplay()
					.getWidth();
			screen_h = activity.getWindowManager().getDefaultDisplay()
					.getHeight();
			// Square target used when sampling down; on a 1280-pixel-high screen it is 512.
			imageDownSampleSize = (int) (screen_h * 0.4f);
		}
	}

	/**
	 * Keeps an entry already stored under the same key; the LruCache put rejects a null value, and
	 * loadBitmap catches that.
	 */
	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * Helper function to decode an asset image to optimum sample size
	 * 
	 * @param context
	 * @param resPath
	 * @param reqWidth
	 * @param reqHeight
	 * @param argb8
	 * @return the decoded bitmap, or null on failure
	 */
	private static Bitmap decodeSampledBitmapFromFile(Context context,
			String resPath, int reqWidth, int reqHeight, boolean argb8) {
		try {

			// First decode with inJustDecodeBounds=true to check dimensions
			final BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions; the stream is opened again for the full
			// decode because this one has already been read.
			options.inJustDecodeBounds = true;
			InputStream boundsStream = context.getAssets().open(resPath);
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight);

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;

			InputStream imageStream = context.getAssets().open(resPath);
			Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, options);
			imageStream.close();

			// Copies into a mutable bitmap in the chosen config, then recycles the decoded one so
			// only the copy stays alive.
			Bitmap newBitmap = argb8 ? bitmap.copy(Bitmap.Config.ARGB_8888, true)
					: bitmap.copy(Bitmap.Config.ARGB_4444, true);

			// Recycle original bitmap to make space for GC incoming
			bitmap.recycle();

			return newBitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Helper function to calculate down sample size based on the requested size
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return the sample size
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// The ratio comes from the shorter side. Example: a 2000x1000 image with a 500x500 request
		// gives round(1000/500)=2; 2000000/4=500000 is within the cap of 500000, so 2 stays.
		if (height > reqHeight || width > reqWidth) {
			// Calculate ratio of image to requested size
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger
			// width than height. In these cases the total pixels might still
			// end up being too large to fit into memory, so this is a good to
			// calculate the maximum allowed sample size
			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Raises the sample size until the pixels left are at most twice the request, which
			// holds down very long images.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}

		return inSampleSize;
	}

	/**
	 * Get bitmap from memory cache
	 * 
	 * @param key
	 * @return the cached bitmap, or null
	 */
	private Bitmap getBitmapFromMemCache(String key) {
		// Any failure, such as an empty key, counts as a miss.
		Bitmap ret = null;
		try {
			ret = mMemoryCache.get(key);
		} catch (Exception e) {
		}
		return ret;
	}

	public void loadBitmap(String imgPath, ImageView imageView) {
		loadBitmap(imgPath, imageView, true);
	}

	public void loadBitmap(String imgPath, ImageView imageView,
			boolean sampledown) {
		try {
			Bitmap bitmap = getBitmapFromMemCache(imgPath);
			// On a miss, sampledown uses the small square target with ARGB_4444, and otherwise the
			// screen size with ARGB_8888. Cached entries are reused whatever flag was passed.
			if (bitmap == null) {
				// Request cache for image, in this moment image doesn't exist
				// in cache
				// Load image from file
				if (sampledown) {
					bitmap = decodeSampledBitmapFromFile(activity, imgPath,
							imageDownSampleSize, imageDownSampleSize, false);
				} else {
					bitmap = decodeSampledBitmapFromFile(activity, imgPath,
							screen_w, screen_h, true);
				}
				addBitmapToMemoryCache(imgPath, bitmap);
			}
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
