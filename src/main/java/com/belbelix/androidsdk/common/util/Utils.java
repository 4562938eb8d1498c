/*
 * Groups static helpers for the SDK: dip-to-pixel conversion, hex colour checks, opening a URL
 * through an ACTION_VIEW intent or a WebView fragment, sizing a memory cache from the heap limit,
 * copying, reading and closing streams, and wrapping an ImageView with a spinner. The only shared
 * state is the colour pattern, which is compiled on first use and then reused. redirectToBrowser
 * builds RedirectFragment, whose constructor already creates the WebView, so the WebView can be
 * wired up before the fragment is attached.
 */
package com.belbelix.androidsdk.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static Pattern hexColorPattern = null;

    /**
     * Scales dips by the display density, then rounds by adding 0.5 before the int cast; for
     * example 60 dips at density 2.625 gives 157.5, then 158.0, then 158.
     */
    public static int convertToPixels(float dips, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float fpixels = android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dips, metrics);
        return (int) (fpixels + 0.5f);
    }

    /**
     * Accepts only '#' followed by exactly three or six hex digits in either case, so '#fff' and
     * '#A1B2C3' pass while 'FFFFFF', '#FFFF' and '#80FFFFFF' fail; null or empty input returns
     * false before the pattern is used.
     */
    public static boolean validateColor(final String colorToValidate) {

        if(colorToValidate == null || colorToValidate.isEmpty()) {
            return false;
        }

        if(hexColorPattern == null){
            hexColorPattern = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$");
        }

        Matcher matcher = hexColorPattern.matcher(colorToValidate);

        return matcher.matches();
    }

    /**
     * An empty URL is only logged. Below API 11 the URL goes to an ACTION_VIEW intent; from API 11
     * on it is shown in a RedirectFragment over the activity's content view. Failures in either
     * branch are logged and reported as FAILED_TO_REDIRECT_TO_AD, never thrown.
     */
    public static void redirectToBrowser(final Activity activity, final String redirectUrl) {
        if(redirectUrl.isEmpty()) {
            AvocarotLogger.BelbelixLog(
                    AvocarotLogger.Levels.ERROR,
                    "Could not redirect to URL because: URL is empty");
        } else {
            //If current Android version is lower than Honeycomb which is the first version to have
            //fragments, revert back to the original way of redirecting web content in the main app
            if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                    activity.startActivity(intent);
                } catch (Exception e) {
                    AvocarotLogger.BelbelixLog(
                            AvocarotLogger.Levels.ERROR,
                            "Could not start redirect Activity: " + e.toString());

                    AvocarotLogger.BelbelixLogSentry(
                            AvocarotLogger.Levels.ERROR,
                            BelbelixSentryEvent.FAILED_TO_REDIRECT_TO_AD ,
                            "Utils",
                            e,
                            "URL", redirectUrl);
                }
            //Otherwise, run this method if Device current Android version is API level 11 or higher
            } else {
                //Create WebView Fragment window for the redirect
                try {
                    final RedirectFragment redirectFragment;

                    // The constructor builds the WebView, spinner and layout at once, so
                    // extractWebView is non-null here even though the fragment is not attached
                    // yet.
                    redirectFragment = RedirectFragment.newInstance(activity, redirectUrl);

                    //Allocate fragment into app
                    FragmentManager fragmentManager = activity.getFragmentManager();
                    // android.R.id.content is the activity's root content container, so the
                    // fragment covers the app's own views. commit only schedules the add, so the
                    // key listener below is in place before the fragment shows.
                    fragmentManager.beginTransaction()
                            .add(android.R.id.content, redirectFragment, "BELBELIX_REDIRECT_FRAGMENT")
                            .commit();

                    redirectFragment.extractWebView().requestFocus();

                    //Close fragment redirect window once user hits the back button
                    redirectFragment.extractWebView().setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Only ACTION_DOWN of the back key is consumed and removes the
                            // fragment; its ACTION_UP and every other key return false, so the
                            // WebView and activity handle them as usual.
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    activity.getFragmentManager().beginTransaction().remove(redirectFragment).commit();
                                    return true;
                                }
                            }

                            return false;
                        }
                    });
                } catch (Exception e) {
                    AvocarotLogger.BelbelixLog(
                            AvocarotLogger.Levels.ERROR,
                            "Could not instantiate Redirect Fragment: " + e.toString());

                    AvocarotLogger.BelbelixLogSentry(
                            AvocarotLogger.Levels.ERROR,
                            BelbelixSentryEvent.FAILED_TO_REDIRECT_TO_AD ,
                            "Utils",
                            e,
                            "URL", redirectUrl);
                }
            }
        }
    }

    /**
     * Returns one seventh of the app's heap limit in bytes; getMemoryClass is in megabytes. The
     * large class is used only when the manifest sets largeHeap and the device runs API 11 or
     * later. A memory class of 64 gives 1024 * 1024 * 64 / 7 = 9586980, the remainder dropped.
     */
    public static int getAvailableMemoryCacheSizeBytes(Context context) throws Exception {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean largeMemoryTag = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = manager.getMemoryClass();
        if (largeMemoryTag && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            memoryClass = ActivityManagerHoneycomb.getLargeMemoryClass(manager);
        }
        return 1024 * 1024 * memoryClass / 7;
    }

    /**
     * Copies in 16 KB chunks until read returns -1, leaving both streams open and unflushed for
     * the caller. A null stream is reported as an IOException.
     */
    public static void copyStreamTo(InputStream inputStream, OutputStream outputStream) throws IOException {
        if (inputStream == null || outputStream == null) {
            throw new IOException("Unable to copy from or to a null stream.");
        }
        int byteRead;
        byte[] bytes = new byte[16384];
        while ((byteRead = inputStream.read(bytes)) != -1) {
            outputStream.write(bytes, 0, byteRead);
        }
    }

    /**
     * Reads the whole stream into memory in 16 KB chunks; an empty stream gives an empty array,
     * and the stream is not closed here.
     */
    public static byte[] readStream(final InputStream stream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int nRead;
        byte[] data = new byte[16384];
        while ((nRead = stream.read(data, 0, data.length)) != -1) {
            byteBuffer.write(data, 0, nRead);
        }
        byteBuffer.flush();
        return byteBuffer.toByteArray();
    }

    /**
     * Null is ignored and a failing close is only logged as a warning, so callers need no try
     * block of their own.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                AvocarotLogger.BelbelixLog(
                        AvocarotLogger.Levels.WARN,
                        "Unable to close stream: "+ e.toString());
            }
        }
    }

    /**
     * Puts a RelativeLayout in the ImageView's place, at its child index and with its layout
     * params, holding a centred spinner and the centred image, and returns the spinner for the
     * caller to hide or remove. Returns null and changes nothing if the image is null or has no
     * parent.
     */
    public static View replaceImageViewByAddingSpinner(final ImageView imageView)
    {
        ProgressBar spinner = null;

        if (imageView!=null)
        {
            final ViewGroup imageParent = (ViewGroup) imageView.getParent();
            if (imageParent!=null) {

                final Context context = imageView.getContext();
                final int imageIndex = imageParent.indexOfChild(imageView);
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // The image must leave its parent before the overlay can take it, since a view can
                // have only one parent.
                imageParent.removeView(imageView);
                final RelativeLayout overlay = new RelativeLayout(context);
                try {
                    spinner = new ProgressBar(context, null, android.R.attr.progressBarStyle);
                } catch (Exception e){
                    spinner = new ProgressBar(context);
                }

                final RelativeLayout.LayoutParams spinnerParams =
                        new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                spinnerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                overlay.addView(spinner, spinnerParams);
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                overlay.setLayoutParams(params);

                // Making sure that the backing ImageView is centered correctly
                RelativeLayout.LayoutParams rparams =
                        new RelativeLayout.LayoutParams(
                                params.width, params.height);
                rparams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                // Added after the spinner, so the image is drawn on top of it and the spinner
                // shows only where the image draws nothing.
                overlay.addView(imageView, rparams);

                imageParent.addView(overlay, imageIndex);
                overlay.requestLayout();
            }
        }

        return spinner;
    }

    /**
     * Keeps the call to getLargeMemoryClass, which exists only from API 11, in its own class that
     * is reached only after the version check in getAvailableMemoryCacheSizeBytes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static final class ActivityManagerHoneycomb {
        static int getLargeMemoryClass(ActivityManager activityManager) {
            return activityManager.getLargeMemoryClass();
        }
    }
}
