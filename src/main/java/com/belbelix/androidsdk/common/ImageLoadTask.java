/*
 * Downloads an image URL on a background thread and decodes it shrunk to fit the device's shorter
 * screen side, then reports to a listener on the UI thread. doInBackground returns a Bitmap, a
 * String describing the failure, or null when decoding yields nothing. onPostExecute dispatches on
 * that runtime type to onSuccess or onFailure. maxWidth is computed once, when the class loads,
 * from system display metrics. url2load is written in the background step and read in
 * onPostExecute, so the callbacks get the URL that was passed to execute.
 */
package com.belbelix.androidsdk.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.belbelix.androidsdk.common.util.Utils;

import java.io.BufferedInputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoadTask extends AsyncTask<String, Void, Object> {

	/**
	 * Cap in bytes on the estimated decoded bitmap size, as computed by getMemBytes.
	 */
	private static final int MAX_BITMAP_SIZE = 2097152; // 2MB
	/**
	 * Shorter screen side in pixels, set in the static block; a 1080x1920 display gives 1080.
	 */
	protected static final int maxWidth;

	protected ImageLoadTaskListener mImageLoadListener = null;
	protected String url2load = null;

	public static interface ImageLoadTaskListener {

		public void onSuccess(String url, Bitmap bmp);

		public void onFailure(String url, String details);
	}

	public ImageLoadTask(ImageLoadTaskListener imageLoadListener) {
		this.mImageLoadListener = imageLoadListener;
	}

	@Override
	protected Object doInBackground(String... url) {

		Object response = null;
		// Only the first argument is used.
		url2load = url[0];

		if (TextUtils.isEmpty(url2load)) {
			response = "Could not load empty url.";
		} else {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = null;

				HttpGet httpGetRequest = new HttpGet();
				httpGetRequest.setURI(new URI(url2load));

				httpResponse = httpclient.execute(httpGetRequest);
				HttpEntity entity = httpResponse.getEntity();
				// A zero-length body fails with the HTTP reason phrase, which the catch below
				// turns into the response string; an unknown length (-1) proceeds.
				if (entity.getContentLength() == 0) {
					throw new UnsupportedOperationException(httpResponse.getStatusLine().getReasonPhrase());
				}

				BufferedInputStream bis = null;

				try {

					bis = new BufferedInputStream(entity.getContent());
					// The whole body is held in memory so it can be decoded twice: once for
					// bounds, once for pixels.
					byte[] inputBytes = Utils.readStream(bis);

					BitmapFactory.Options opts = new BitmapFactory.Options();
					// A bounds-only decode fills outWidth and outHeight without allocating pixels.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(inputBytes, 0,
							inputBytes.length, opts);

					opts.inSampleSize = calculateInSampleSize(opts.outWidth, maxWidth);
					// The sample size doubles until the estimate fits. For 4000x3000 starting at
					// 2: 12,000,000, then 3,000,000, then 750,000 bytes at 8, which fits.
					while (getMemBytes(opts) > MAX_BITMAP_SIZE) {
						opts.inSampleSize *= 2;
					}
					opts.inJustDecodeBounds = false;

					Bitmap bmp = BitmapFactory.decodeByteArray(inputBytes, 0, inputBytes.length, opts);

					// BitmapFactory returns null for undecodable data, and onPostExecute then
					// reports "Could not decode bitmap".
					if (bmp == null) {
						response = null;
					} else if (bmp.getWidth() > maxWidth) {
						int newHeight = (int) ((double)bmp.getHeight() * (double)maxWidth / (double)bmp.getWidth());
						Bitmap scaledbmp = Bitmap.createScaledBitmap(bmp, maxWidth, newHeight, true); // true = filtering should be applied to the source image when scaled.
						// Only the scaled copy is returned, so the source is released.
						bmp.recycle();
						response = scaledbmp;
					} else {
						response = bmp;
					}

				} finally {
					Utils.closeStream(bis);
				}
			} catch (Exception e) {
				response = e.toString();
			} catch (Error e) {
				response = e.toString();
			}
		}
		return response;
	}

	protected long getMemBytes(BitmapFactory.Options opts) {
		// Assumes 4 bytes per pixel, with each dimension divided by the sample size.
		return 4L * opts.outWidth * opts.outHeight / opts.inSampleSize / opts.inSampleSize;
	}

	/**
	 * Returns 1 when the width fits. Otherwise it doubles while half the width divided by the
	 * sample is at least maxWidth: 4000 wide with maxWidth 1080 gives 2.
	 */
	protected int calculateInSampleSize(int outWidth, int maxWidth) {

		int samplesize = 1;

		if (outWidth > maxWidth) {
			int halfWidth = outWidth / 2;
			while ((halfWidth / samplesize) >= maxWidth) {
				samplesize *= 2;
			}
		}
		return samplesize;
	}

	static {
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		maxWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	@Override
	protected void onPostExecute(Object response) {

		// With no listener the result is discarded.
		if (mImageLoadListener != null) {

			if (response instanceof Bitmap) {
				mImageLoadListener.onSuccess(url2load, (Bitmap) response);
			} else if (response instanceof String) {
				// Something went wrong
				mImageLoadListener.onFailure(url2load, (String) response);
			} else {
				mImageLoadListener.onFailure(url2load, "Could not decode bitmap");
			}
		}
	}

}
