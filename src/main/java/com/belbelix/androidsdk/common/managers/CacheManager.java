package com.belbelix.androidsdk.common.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.util.Utils;

/**
 * Memory cache of the downloaded bitmaps, keyed by URL. Until initialize has run, or when it
 * failed, every lookup is a miss and nothing is kept.
 */
public class CacheManager {

    protected static LruCache<String, Bitmap> mMemoryCache = null;

    /**
     * Starts an empty cache sized by Utils.getAvailableMemoryCacheSizeBytes, counted in bytes.
     */
    public static void initialize(Context context) {
        try {
            mMemoryCache = new LruCache<String, Bitmap>(Utils.getAvailableMemoryCacheSizeBytes(context)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Counted in bytes to match the byte budget: a 100x50 ARGB_8888 bitmap has 400
                    // row bytes and counts 20000.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        } catch (Exception e) {
            // Left null so every later lookup misses instead of touching a half-built cache.
            mMemoryCache = null;
            AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Could not initialize Cache Manager: " + e.toString());
            AvocarotLogger.BelbelixLogSentry(AvocarotLogger.Levels.ERROR,
                    BelbelixSentryEvent.FAILED_TO_INITIALIZE_MANAGER, "Cache Manager", e);
        }
    }

    public static Bitmap getBitmapFromMemCache(String key) {
        // LruCache throws on a null key, so that case is answered here as a miss.
        if (mMemoryCache == null || key == null) {
            return null;
        }
        return mMemoryCache.get(key);
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // A null key or bitmap is dropped silently, since LruCache would throw on either.
        if (mMemoryCache != null && key != null && bitmap != null) {
            mMemoryCache.put(key, bitmap);
        }
    }
}
