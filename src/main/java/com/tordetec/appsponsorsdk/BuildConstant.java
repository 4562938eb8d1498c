package com.tordetec.appsponsorsdk;

/**
 * Build-wide switches of the SDK.
 */
public class BuildConstant {
	/**
	 * Turns on the SDK's debug logging; off in a release build.
	 */
	public static final boolean isDebugBuild = false;
}
