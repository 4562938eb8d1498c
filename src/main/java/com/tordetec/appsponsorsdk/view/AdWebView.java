/*
 * WebView for ad content placed in a RelativeLayout, with a fixed id, wrap-content size,
 * JavaScript and plugins enabled, and scrolling blocked for both scroll bars and drags.
 */
package com.tordetec.appsponsorsdk.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

public class AdWebView extends WebView {

	public AdWebView(Context context) {
		super(context);
		// A fixed id lets RelativeLayout rules on sibling views refer to this view.
		setId(258);
		setScrollContainer(false);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(layoutParams);
		// swallow move events so the ad content cannot be scrolled
		setOnTouchListener(new android.view.View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true only for ACTION_MOVE consumes drags, while down and up events
				// still reach the WebView, so taps keep working.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		});

		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
	}
}
