package com.tordetec.appsponsorsdk.utils;

/**
 * Base64 coding, handed on to the platform's android.util.Base64; the flags are its flags.
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		// Flags are android.util.Base64's; NO_WRAP, for one, drops the line breaks.
		return android.util.Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}
}
