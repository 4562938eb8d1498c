package com.tordetec.appsponsorsdk.json;

/**
 * Raised when a response string cannot be read; the cause holds the underlying error.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Built from a cause only, so the message is the cause's toString.
	 */
	public ParseException(Throwable cause) {
		super(cause);
	}
}
