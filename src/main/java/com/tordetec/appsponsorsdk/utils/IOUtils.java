package com.tordetec.appsponsorsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers.
 */
public class IOUtils {

	private static final int BUFFER_SIZE = 4096;

	/**
	 * Reads the stream to its end as UTF-8 text; the stream is left open.
	 */
	public static String toString(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		copyLarge(input, output);
		// Decoding happens only after the whole stream is read, so a multi-byte character split
		// across two reads stays intact.
		return output.toString("UTF-8");
	}

	/**
	 * Copies the whole input to the output and returns the number of bytes copied; neither stream
	 * is closed.
	 */
	public static long copyLarge(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		// Long rather than int, so a stream over 2 GB still reports its true byte count.
		long count = 0;
		int n;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
			count += n;
		}
		return count;
	}

	/**
	 * Closes the stream, ignoring a null stream and any error on close.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable == null) return;
		try {
			closeable.close();
		} catch (IOException e) {
			// ignored
		}
	}
}
