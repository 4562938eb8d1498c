package com.tordetec.appsponsorsdk.view;

import android.content.Context;
import android.widget.VideoView;

/**
 * The video view a video ad plays in.
 */
public class VideoAdView extends VideoView {
	/**
	 * There is no AttributeSet constructor, so this view cannot be inflated from XML.
	 */
	public VideoAdView(Context context) {
		super(context);
	}
}
