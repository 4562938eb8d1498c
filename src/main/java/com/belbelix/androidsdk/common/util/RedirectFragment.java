package com.belbelix.androidsdk.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.belbelix.androidsdk.common.logging.AvocarotLogger;
import com.belbelix.androidsdk.common.logging.BelbelixSentryEvent;

//Only available on Android Versions above from 3.0 API version 11
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RedirectFragment extends Fragment {
    protected WebView mWebView;
    protected ProgressBar mProgressBar;
    protected String mUrl;
    protected Activity mActivity;
    protected RelativeLayout mRelativeLayout;

    /**
     * This constructor leaves every field null. The system uses it to recreate the fragment, which
     * then opens its URL again in a new fragment (see onCreate).
     */
    public RedirectFragment() {}

    /**
     * Factory wrapper; the two-argument constructor builds the WebView, spinner and layout at
     * once, before the fragment is attached to any activity.
     */
    public static RedirectFragment newInstance(Activity activity, String url) {
        return new RedirectFragment(activity, url);
    }

    public RedirectFragment(final Activity activity, String url) {
        // Captured so the error handler can remove this fragment; inside the anonymous
        // WebViewClient, this refers to the client.
        final RedirectFragment fragment = this;

        //Save Activitys and url variables for easy access
        mActivity = activity;
        mUrl = url;
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        setArguments(arguments);

        if(mWebView == null) {
            //Create webview
            mWebView = new WebView(activity);

            //Set a WebViewClient that handles URL requests from the WebView
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Every link followed in the page loads in this same WebView; returning true
                    // means no external app is chosen for it.
                    webView.loadUrl(url);
                    return true;
                }

                //When a WebView error occurs, attempt to start HTTP url on Default Browser and close the Fragment
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String url){
                    try {
                        // This is the fragment's own startActivity. It throws if the fragment is
                        // detached or no app handles the URL; the remove below is then skipped and
                        // the fragment stays open.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                        //Close Fragment Window after redirect is complete
                        activity.getFragmentManager().beginTransaction().remove(fragment).commit();
                    } catch (Exception e) {
                        AvocarotLogger.BelbelixLog(
                                AvocarotLogger.Levels.WARN,
                                "Could not start redirect Activity: " + e.toString());

                        AvocarotLogger.BelbelixLogSentry(
                                AvocarotLogger.Levels.WARN,
                                BelbelixSentryEvent.FAILED_TO_REDIRECT_TO_AD ,
                                "Utils",
                                e,
                                "URL", url);
                    }
                }
            });

            mWebView.setWebChromeClient(new WebChromeClient() {
                //Update progressbar with current percentage of app webpage that has loaded
                @Override
                public void onProgressChanged(WebView view, int progressValue) {
                    mProgressBar.setProgress(progressValue * 1000);
                }});

            //Enable JavaScript, disable zoom and use a wide viewport
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setSupportZoom(false);
            mWebView.getSettings().setUseWideViewPort(true);
            // Together with the wide viewport, this loads pages zoomed out to fit the screen
            // width.
            mWebView.getSettings().setLoadWithOverviewMode(true);
        }

        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
            mProgressBar.setVisibility(View.VISIBLE);
        }

        if(mRelativeLayout == null) {
            //Make main layout for progressbar and webview
            RelativeLayout.LayoutParams defaultParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // 60dp square, rounded to whole pixels by convertToPixels.
            RelativeLayout.LayoutParams progressLayoutParams = new RelativeLayout.LayoutParams(
                    Utils.convertToPixels(60, activity),
                    Utils.convertToPixels(60, activity));

            progressLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            mRelativeLayout = new RelativeLayout(activity);
            mRelativeLayout.setBackgroundColor(Color.WHITE);
            // Added before the WebView, so it is drawn beneath it.
            mRelativeLayout.addView(mProgressBar, progressLayoutParams);
            mRelativeLayout.addView(mWebView, defaultParams);
            mRelativeLayout.setContentDescription("Redirect Layout");
        }
    }

    //Return WebView in current fragment
    public WebView extractWebView() {
        return mWebView;
    }

    //Return Activity in current fragment
    public Activity extractActivity() {
        return mActivity;
    }

    //Return the url that will be loaded in current fragment
    public String extractUrl() {
        return mUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system (rotation, process restore): replace this empty fragment with
        // one built for the current activity.
        if (mRelativeLayout == null && getArguments() != null) {
            getFragmentManager().beginTransaction().remove(this).commit();
            Utils.redirectToBrowser(getActivity(), getArguments().getString("url"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a fresh creation loads the URL; when state is restored the page is not loaded again
        // here.
        if(savedInstanceState == null && mWebView!= null) {
            mWebView.loadUrl(mUrl);
        }

        // The same layout instance, built in the constructor, is returned every time.
        return mRelativeLayout;
    }
}
