/*
 * Callbacks from VideoCacheHelper: ready file, playable Uri, error code, or cache miss.
 */
package com.tordetec.appsponsorsdk.video;

import android.net.Uri;

public interface VideoCacheHelperListener {
	public void onFileReady();

	public void onFileReadyToPlay(Uri uri);

	public void onCacheError(int errorCode);

	public void onNoCacheFileFound();
}
