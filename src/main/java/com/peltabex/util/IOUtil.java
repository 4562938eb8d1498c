/*
 * Static helpers that read text or bytes from files, assets, raw resources or an HTTP URL, and
 * write strings, bytes or a JPEG bitmap to storage. All string readers go through
 * readStringFromInputStream, which decodes UTF-8 and closes the stream. Most methods catch their
 * exceptions and report failure only by returning null or doing nothing, while saveStringtoFile
 * propagates IOException to its caller.
 */
package com.peltabex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class IOUtil {

	private static final int BYTE_BUFFER_SIZE = 1024;

	/**
	 * Returns null when the file cannot be opened; the stream is closed inside
	 * readStringFromInputStream.
	 */
	public static String readStringFromFile(String path) {
		String jsonString = null;
		try {
			jsonString = readStringFromInputStream(new FileInputStream(path));
		} catch (Exception e) {
		}
		return jsonString;
	}

	public static String readStringFromAssets(Context context, String path) {
		String s = null;
		try {
			s = readStringFromInputStream(context.getAssets().open(path));
		} catch (Exception e) {
		}
		return s;
	}

	public static String readStringFromRes(Context context, int resId) {
		String s = null;
		try {
			s = readStringFromInputStream(context.getResources().openRawResource(resId));
		} catch (Exception e) {
		}

		return s;
	}
	
	/**
	 * Copies the file in 1024-byte chunks into a growing buffer; any exception leaves bytes null,
	 * so callers must check for null.
	 */
	public static byte[] readBytesFromFile(String path) {
		byte[] bytes = null;
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream(BYTE_BUFFER_SIZE);
			byte[] temp = new byte[BYTE_BUFFER_SIZE];
			int size = 0;
			while((size=in.read(temp))!=-1) {
				out.write(temp,0,size);
			}
			in.close();
			bytes = out.toByteArray();
		}catch (Exception e) {
		}
		return bytes;
	}

	/**
	 * Returns the body only for a 2xx status; any other status, a timeout or a network error gives
	 * null.
	 */
	public static String readStringFromURL(String url) {
		String content = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpRequest = new HttpGet(url);

			HttpParams parameters = new BasicHttpParams();
			// Connect timeout 1000 ms and read timeout 3000 ms, set on the request.
			HttpConnectionParams
					.setConnectionTimeout(parameters, 1000);
			HttpConnectionParams.setSoTimeout(parameters,
					3000);
			httpRequest.setParams(parameters);

			HttpResponse resp = client.execute(httpRequest);
			int resCode = resp.getStatusLine().getStatusCode();
			if (resCode < 300 && resCode >= 200) {
				content = readStringFromInputStream(resp.getEntity().getContent());
			} else {
				// Thrown only to reach the catch below, so content stays null for non-2xx
				// responses.
				throw new Exception();
			}
		} catch (Exception e) {
		}

		return content;
	}

	/**
	 * Lines are joined with their line breaks removed, so "a\nb" comes back as "ab". An
	 * IOException gives null, and the finally block closes the caller's stream in every case.
	 */
	public static String readStringFromInputStream(InputStream is) {
		String data = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			data = sb.toString();
		} catch (IOException e) {
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return data;
	}

	/**
	 * Replaces any existing file at path; failures are ignored and leave no sign to the caller.
	 */
	public static void saveBytesToFile(byte[] bytes, String path) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(bytes);
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Compresses as JPEG at quality 80 and closes the stream it is given, so the caller must not
	 * use it afterwards.
	 */
	private static boolean saveImageToOutputStream(Bitmap bitmap,
			BufferedOutputStream outputStream) throws IOException {
		boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
				outputStream);

		outputStream.flush();
		outputStream.close();
		return result;
	}

	/**
	 * Writes to external storage root + "/" + album + "/" + imageName, creating the album folders
	 * if missing; returns the absolute path, or null if any step throws.
	 */
	public static String saveImageToSD(Context context, Bitmap bitmap,
			String album, String imageName) throws IOException {
		try {
			String album_path = Environment.getExternalStorageDirectory() + "/"
					+ album + "/";

			new File(album_path).mkdirs();

			File img = new File(album_path + imageName);
			img.createNewFile();
			saveImageToOutputStream(bitmap, new BufferedOutputStream(
					new FileOutputStream(img)));

			// 下面语句可以实时更新图库
			MediaScannerConnection.scanFile(context, new String[] { img.getAbsolutePath() }, null, null);
			return img.getAbsolutePath();
		} catch (Exception e) {

			return null;
		}

	}

	/**
	 * MODE_PRIVATE replaces any earlier content of this file in the app's private storage; write
	 * errors are ignored.
	 */
	public static void saveStringToInternalMemory(Context mcontext, String data,
			String path) {
		Writer out = null;
		try {

			out = new BufferedWriter(new OutputStreamWriter(
					mcontext.openFileOutput(path, Context.MODE_PRIVATE),"UTF-8"));
			out.write(data);

		} catch (IOException e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Propagates IOException to the caller, and the finally block closes the writer even when the
	 * write fails.
	 */
	public static void saveStringtoFile(String string, String filePath)
			throws IOException {
		BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(filePath),"UTF-8"));
		try {
			out.write(string);
		} finally {
			out.close();
		}
	}
}
