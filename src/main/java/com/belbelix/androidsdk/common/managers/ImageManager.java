/*
 * Loads bitmaps by URL, with a memory cache in front, and merges concurrent requests for the same
 * URL so that only the first starts an ImageLoadTask. Later callers only register a listener or an
 * ImageView in two static maps keyed by URL. The task reports back to the single instance made by
 * initialize. Its onSuccess or onFailure then caches the result, notifies every registered party
 * and removes the URL's map entries. Each view is tagged with the URL it currently wants, and a
 * ProgressBar stored as its parent's tag is shown while the download runs. initialize must run
 * before any load, because each task receives mReference.
 */
package com.belbelix.androidsdk.common.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belbelix.androidsdk.common.ImageLoadListener;
import com.belbelix.androidsdk.common.ImageLoadTask;
import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;
import com.belbelix.androidsdk.common.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageManager implements ImageLoadTask.ImageLoadTaskListener {

    private static final String ERROR_IMAGE = "iVBORw0KGgoAAAANSUhEUgAAAQAAAAEACAYAAABccqhmAAAH6klEQVR42u3dT6hcZxkH4BJCKSWEIiGIiGRRgnQh4kpEuhLpKgtxUVy4KOLClYvgQkrBpQspXXRVRERC6EKKiy5EQilSpCn33sycmbncFClSpEgJUkIIUkJ9P7xXY5rc3Hdm7nnPnDwPvBAIM+fc78/vfN/8OfPYYwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAADBeXdddUI9uVY8/im1vb3+mHt2qHn8Uqx6ASgBQqHoAKgFAoeoBqAQAhaoHoBIAFKoegEoAUKh6ACoBQKHqAagEAIWqB6ASABSqHoBKAFCoegAqAUCh6gGoBACFsgNmZ2fn5cVicV4Nr1rfCABSlrhq/Lz6nLm/1jcCgBQBMB4CgDQBMB4CgDQBMB4CgDQBMB4CgDQBMB4CgDQBMB4CgLQhBkDXdae2trbOzmazx6vbZ5MIANKGEgDXrl37bjz35aiP7jrWnajdnZ2dX00mk/PVbTV0AoC06gCIif90POfbRzjupxEEr8zn8yeq22yoBABplQEQE/rb8Xz/zBw/HvNebA2+UN1uQyQASKsKgLjyfzWe65Mljt9C4J29vT2vD9xDAJBWEQBxBT8Rz/PuMpP/oCJAXqxuu6ERAKRVBEBM3u+tMvn36+bu7u5T1e03JAKAtIoAiOd4cw0B8NlkMvlxdfsNiQAgre8AiP37yXiOW+sIgFhJvF7dfkMiAEjrOwCm0+lX1jH5918M3KluvyERAKT1HQDz+fyZdQVArAD2+m6vOP/TXdcN8h0IAUBawQrgS2tcAbzXd3tF6FyK477U93GPQgCQ1ncAXLlypb0FeGNNK4Df9tlWk8nkB/vH/lf8+2t9HvsoBABpfQfA/jEvryMAYjXxfF/tFMv+9trFfz+1GKuArdgOnOzr+EdsVwFATkUAxJX72TUs/z+6fv16L98LiIl+Io731n3OYVBfjRYApFUEQBOT5w+rBEAswV/oq43iWD97wHncjv97pq/zeBgBQFpVAMTy/Ww81wdL7v0v99U+sfT/etvzH7IS+Uv8LYPYCggA0qoCoImJ83RMoPeTk//1xWLRy9twcZwn4vzmR9iOXOzjfB5GAJBWGQBN7K+fikn9Wjzvpw+ZZDdiuf2TPtsmzuuVI7bJ7SHcsEQAkFYdAAdiqX2ufcOvvdgW9WGb8G11EPX7tt+Pq/GpPtslVifPJV+UfCcec6LPc7yXACBtKAEwJLPZ7Ex7l2GJ1yZ+WnneAoA0AfB5MZHfWObFyahb7XWNqvMWAKQJgP8X240fLTn5D7YCb0eAlGwFBABpAuB/uq5rNyi9uUoA7G8Fen2x8oAAIG1sARBX8Bfbx3azj1ssFifbe/qrTv79uhnnca7vv10AkDamAIgr78X9ZfhfZ7PZl5OP/cWaJv/BVuBPff/9AoC0sQRAXHGf3/7PD4kcTMC9WAl88SiPnU6n39x+yOcQltwK9HrLMgFA2hgCICZ/+3LR7ftchbv5fH7msMfG/5/KfhoxUZ9EuKRWIqsQAKRtegDEBGt3GHrgj4u0r+3GSuCBdw+Oq/Svj2nyHxz/zb7aQgCQtskBEBO73V3ob0eYhO+2W3nd+/hYOazj9uRH2Qr8sKe+FADkbGoAzGaz0+2moIkr8Z/v/jhxPL6Fx8d9BEDUjVipHOn1iBX7UgCQs4kBEJO3vWX3xyWW429FCDx59erVE3FVTj9+xa3AGz30pQAgZxMDYJV9ewuOWPpf7HPy37UVONZbmAkA0jYtANb9fn3P9XGEz9lj7EsBQM4mBUBM/hcGMIlX3Qoc268ZCQDSNiUA4srZvp+/9g/rFG0Fvn9MfSkAyNmEAIjJ/43tNXxJZ0D1j67rzqzeMp/rSwFAztADYDqdnotjpm/OMfSKrcClY+hLAUDOkAOgfYIvJspu9WQ9xq3AhTX3pQAgZ6gBMJ/PH7/fj3GMrP5+2MeUl+hLAUDOEAMgJkX7JZ61/HzY0Cv+zt+ssS8FADlDDIBYGv+yemL2vBV4bk19KQDIGVoAtNtpVU/IgvpwOp2eXrXtBABpQwqAyWRyYfuum3o8ShVbgdfW0JcCgJyhBEBM/nZXnlvVE7GyYvXznRX7UgCQM4QAaPfS3+7vq7lDrg+6rlv6F5AEAGnVAdA+ERfPeVy35Nq4iq3Aqyv0pQAgpzIAZrPZk2u8FfdY6k5sBZ5dsi8FADlVAbBYLNp7/cv+BNfY6/0Wjkv0pQAgpyoA4ir36gAm2mArwvHlJfpSAJBTEQAHP+ChDq07k8nkW8m+FADk9B0A7Sez4jl+t7W1dUkdXtFOLyX7UgCQU7UFYP0EAGkCYDwEAGkCYDwEAGkCYDwEAGkCYDwEAGkCYDwEAGkCYDwEAGkCYDwEAGkCYDwEAGnZAdO+pLJYLM6r4VXrGwFAyhIrADWiqh5/FKsegEoAUKh6ACoBQKHqAagEAIWqB6ASABSqHoBKAFCoegAqAUCh6gGoBACFqgegEgAUqh6ASgBQqHoAKgFAoeoBqAQAhbquu6Ae3aoefwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAHCM/g0LA09buJHfMAAAAABJRU5ErkJggg==";

    /**
     * Listeners waiting on each URL. A key in either map means a download for that URL is in
     * flight. A call that registers neither a listener nor an attached view adds no key, so a
     * repeat of such a call starts another task.
     */
    protected static HashMap<String, List<ImageLoadListener>> mCurrentImageLoaders = new HashMap<>();
    /**
     * Waiting views are held weakly, so a view the UI drops before its download ends can still be
     * collected.
     */
    protected static HashMap<String, List<WeakReference<ImageView>>> mCurrentImageViews = new HashMap<>();

    /**
     * The listener handed to every ImageLoadTask; it stays null until initialize runs.
     */
    static ImageManager mReference = null;

    /**
     * Private Constructor
     */
    private ImageManager() {
    }

    /**
     * A second call replaces the instance, but since all bookkeeping is static, tasks still
     * holding the old one update the same maps.
     */
    public static void initialize(Context context) {
        mReference = new ImageManager();
        CacheManager.initialize(context);
    }

    public static boolean isInitialized() {
        return (mReference != null);
    }

    /**
     * Loads image from the specific url into Memory Cache and initiate download
     *
     * @param url : String
     */
    public static void loadImageInto(String url) {
        // With no view and no listener, this only fills the cache; nothing is notified when the
        // download ends.
        loadImageInto(url, null, null);
    }

    /**
     * Loads image from the specific url into Memory Cache and kick the image loading listener
     *
     * @param url      : String
     * @param listener : ImageLoadListener
     */
    public static void loadImageInto(String url, ImageLoadListener listener) {
        loadImageInto(url, null, listener);
    }

    /**
     * Loads image from the specific url into Memory Cache and into the specific ImageView when it's finished
     *
     * @param url       : String
     * @param imageView : ImageView
     */
    public static void loadImageInto(String url, ImageView imageView) {
        loadImageInto(url, imageView, null);
    }

    /**
     * Loads image from the specific url into Memory Cache and into the specific ImageView when it's finished
     *
     * @param url       : String
     * @param imageView : ImageView
     * @param listener  : ImageLoadListener
     */
    public static void loadImageInto(String url, ImageView imageView, ImageLoadListener listener) {
        // The bitmap is cleared first, so a recycled view does not keep showing its previous image
        // while the new one loads.
        if (imageView != null) {
            imageView.setImageBitmap(null);
        }
        // On a cache hit, the view and listener are served synchronously on the calling thread and
        // no task starts.
        Bitmap cachedImage = CacheManager.getBitmapFromMemCache(url);
        if (cachedImage != null) {
            if (imageView != null) {
                // Retagged so a download still pending for this view's previous URL leaves it be.
                imageView.setTag(url);
                imageView.setImageBitmap(cachedImage);
            }
            if (listener != null) {
                listener.imageHasLoaded(url, cachedImage);
            }
        } else {
            boolean urlIsAlreadyRequested = false;
            // This is checked before this caller registers itself, because registering creates the
            // key and would hide that this is the first request.
            if (mCurrentImageLoaders.containsKey(url) || mCurrentImageViews.containsKey(url)) {
                urlIsAlreadyRequested = true;
            }
            // A view with no parent gets no spinner and is not registered, so the download never
            // updates it; only a listener would learn the result.
            if (imageView != null && imageView.getParent() != null) {
                ProgressBar relativeProgressBar = null;
                // A spinner created by an earlier call is kept as the parent's tag and reused, so
                // each parent gets at most one.
                if (imageView.getParent() instanceof View) {
                    Object tag = ((View) imageView.getParent()).getTag();
                    if (tag instanceof ProgressBar) {
                        relativeProgressBar = (ProgressBar) tag;
                    }
                }
                if (relativeProgressBar == null) {
                    relativeProgressBar = (ProgressBar) Utils.replaceImageViewByAddingSpinner(imageView);
                    ((View) imageView.getParent()).setTag(relativeProgressBar);
                }
                relativeProgressBar.setVisibility(View.VISIBLE);
                addImageView(url, imageView);
            }
            if (listener != null) {
                addLoadListener(url, listener);
            }
            if (!urlIsAlreadyRequested) {
                // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread
                // pool executor is used to let different URLs download in parallel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ImageLoadTask(mReference).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                } else {
                    new ImageLoadTask(mReference).execute(url);
                }
            }
        }
    }

    /**
     * Duplicates are not filtered, so a listener registered twice for one URL is notified twice.
     */
    protected static void addLoadListener(String url, ImageLoadListener listener) {
        List<ImageLoadListener> currentList;
        if (mCurrentImageLoaders.containsKey(url)) {
            currentList = mCurrentImageLoaders.get(url);
        } else {
            currentList = new ArrayList<>();
        }
        currentList.add(listener);
        mCurrentImageLoaders.put(url, currentList);
    }

    /**
     * A null bitmap signals failure. The entry is removed only after every listener has run, and
     * the next request for the URL starts a fresh download.
     */
    protected static void updateAllLoadListener(String url, Bitmap bitmap) {
        if (mCurrentImageLoaders.containsKey(url)) {
            List<ImageLoadListener> availableList = mCurrentImageLoaders.get(url);
            for (ImageLoadListener l : availableList) {
                // An exception from one listener is swallowed so the remaining listeners are still
                // notified.
                try {
                    if (bitmap != null) {
                        l.imageHasLoaded(url, bitmap);
                    } else {
                        l.imageFailedToLoad(url);
                    }
                } catch (Exception ignored) {
                }
            }
            mCurrentImageLoaders.remove(url);
        }
    }

    /**
     * The tag records the URL the view now wants, and it is overwritten if the view is later
     * requested for another URL.
     */
    protected static void addImageView(String url, ImageView imageView) {
        List<WeakReference<ImageView>> currentList;
        if (mCurrentImageViews.containsKey(url)) {
            currentList = mCurrentImageViews.get(url);
        } else {
            currentList = new ArrayList<>();
        }
        imageView.setTag(url);
        currentList.add(new WeakReference<>(imageView));
        mCurrentImageViews.put(url, currentList);
    }

    /**
     * Example: a view requested for URL A and then for URL B is tagged B, so when A finishes, the
     * tag check fails and A's bitmap is not set on it. The spinner under its parent is still
     * hidden, though.
     */
    protected static void updateAllImageViews(String url, Bitmap bitmap) {
        if (mCurrentImageViews.containsKey(url)) {
            List<WeakReference<ImageView>> availableImageViewList = mCurrentImageViews.get(url);
            for (WeakReference<ImageView> weakImageView : availableImageViewList) {
                if (weakImageView == null) {
                    continue;
                }
                // Any exception for one view, such as a cast or null parent, is caught so the
                // remaining views are still processed.
                try {
                    if (weakImageView.get() != null) {
                        ImageView imageView = weakImageView.get();
                        if (imageView.getTag() != null && TextUtils.equals((String) weakImageView.get().getTag(), url)) {
                            imageView.setImageBitmap(bitmap);
                        }
                        if (((View) imageView.getParent()).getTag() instanceof ProgressBar) {
                            ((ProgressBar) ((View) imageView.getParent()).getTag()).setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            mCurrentImageViews.remove(url);
        }
    }

    /**
     * The bitmap is cached before anyone is notified, so a listener that requests the same URL
     * from its callback gets a cache hit instead of a second download.
     */
    @Override
    public void onSuccess(String url, Bitmap response) {
        CacheManager.addBitmapToMemoryCache(url, response);
        updateAllLoadListener(url, response);
        updateAllImageViews(url, response);
    }

    /**
     * Nothing is cached on failure, so a later request for the URL tries the download again.
     * Listeners get imageFailedToLoad while views get the shared error bitmap.
     */
    @Override
    public void onFailure(String url, String message) {
        updateAllLoadListener(url, null);
        updateAllImageViews(url, getErrorImage());
        AvocarotLogger.BelbelixLog(AvocarotLogger.Levels.ERROR, "Could not load image : " + message);
        AvocarotLogger.BelbelixLogSentry(
                AvocarotLogger.Levels.ERROR,
                BelbelixSentryEvent.FAILED_TO_SHOW_AD,
                "ImageLoader",
                null,
                "URL",
                url
        );
    }

    /**
     * Held weakly so the decoded error bitmap can be reclaimed when no view shows it;
     * getErrorImage decodes it again when needed.
     */
    protected static WeakReference<Bitmap> weakErrorImage = null;

    /**
     * All views that fail while the weak reference still holds receive the same Bitmap instance.
     */
    public static Bitmap getErrorImage() {
        // Held strongly here, so a collection between the check and the return cannot clear it.
        Bitmap errorImage = weakErrorImage == null ? null : weakErrorImage.get();
        if (errorImage == null) {
            // The result may be null if decoding fails, and callers then receive null.
            byte[] errorImageBytes = Base64.decode(ERROR_IMAGE, Base64.DEFAULT);
            errorImage = BitmapFactory.decodeByteArray(errorImageBytes, 0, errorImageBytes.length);
            weakErrorImage = new WeakReference<>(errorImage);
        }
        return errorImage;
    }
}
