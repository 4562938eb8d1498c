/*
 * Callback pair that reports whether an image URL produced a bitmap or failed.
 */
package com.belbelix.androidsdk.common;

import android.graphics.Bitmap;

public interface ImageLoadListener {

    public void imageHasLoaded(String imageUrl, Bitmap bitmap);

    public void imageFailedToLoad(String imageUrl);

}
