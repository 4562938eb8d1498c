/*
 * Wraps a view the caller has already built in a Fragment: newInstance stores it, and onCreateView
 * returns that same view instead of inflating one.
 */
package com.belbelix.androidsdk.interstitial;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the interstitial's view, already built and filled, over the hosting Activity.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class InterstitialFragment extends Fragment {

    protected View mView = null;

    public InterstitialFragment() {
    }

    public static InterstitialFragment newInstance(View view) {
        InterstitialFragment fragment = new InterstitialFragment();
        fragment.mView = view;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null when the fragment came from the no-argument constructor, as when the system
        // recreates it, because mView is then unset.
        return mView;
    }
}
