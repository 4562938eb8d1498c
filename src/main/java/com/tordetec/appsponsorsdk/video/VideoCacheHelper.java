/*
 * Keeps a size-capped cache of videos in a folder on external storage, with each file named by an
 * MD5 hex string derived from its URL. The constructor does all the work: it checks that storage
 * is mounted, creates the folder, and then either reports an existing file or reports a miss,
 * trims the folder and starts a background download. Results reach the VideoCacheHelperListener
 * through a Handler on the main looper, except onNoCacheFileFound, which runs on the constructing
 * thread. Trimming and downloading happen only on a miss.
 */
package com.tordetec.appsponsorsdk.video;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tordetec.appsponsorsdk.BuildConstant;
import com.tordetec.appsponsorsdk.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class VideoCacheHelper {

	private static final String TAG = "TORDETEC."
			+ VideoCacheHelper.class.getSimpleName();
	private static final String EXTERNAL_CACHE_FOLDER = "/appsponsors/";
	/**
	 * 32 * 1024 * 1024 = 33,554,432 bytes, which fits in int arithmetic before widening.
	 */
	private static final long CACHE_FOLDER_SIZE_LIMITATION = 32 * 1024 * 1024; // 32M

	/**
	 * Codes passed to onCacheError.
	 */
	public int ERROR_CODE_NO_EXTERNAL_STORAGE = 1;
	public int ERROR_CODE_CONNECTION_FAILED = 2;

	private VideoCacheHelperListener listener;
	/**
	 * Bound to the main looper, so posted listener callbacks run on the UI thread.
	 */
	private Handler videoCacheHandler;

	public VideoCacheHelper(String url, VideoCacheHelperListener listener,
			boolean requireCache) {
		// Defaults latencyCheckOkay to true, so a miss goes on to download.
		this(url, listener, requireCache, true);
	}

	public VideoCacheHelper(String url, final VideoCacheHelperListener listener,
			boolean requireCache, boolean latencyCheckOkay) {

		// Created first, because the error and hit paths below post to it.
		videoCacheHandler = new Handler(Looper.getMainLooper());

		this.listener = listener;

		String state = Environment.getExternalStorageState();

		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			// external storage not available
			if (this.listener != null)
				setCacheErrorNoExternalStorage();
		} else {
			// external storage available

			String destinatonFileDir = Environment
					.getExternalStorageDirectory() + EXTERNAL_CACHE_FOLDER;

			File folder = new File(destinatonFileDir);
			if (!folder.exists()) {
				// mkdir creates only the last path level, and its result is ignored.
				folder.mkdir();
			}

			// the file name is the md5 hash of the url
			String encryptFileName = encodeMd5(url);
			// encodeMd5 returns null for a null or empty URL, and then nothing is reported to the
			// listener.
			if (encryptFileName != null) {
				handleEncryptedFile(encryptFileName, url, requireCache,
						latencyCheckOkay);
			}
		}
	}

	private void handleEncryptedFile(String encryptFileName, String url,
			boolean requireCache, boolean latencyCheckOkay) {
		// check whether the source file is already exist is the cache folder
		String filePath = Environment.getExternalStorageDirectory()
				+ EXTERNAL_CACHE_FOLDER + encryptFileName;
		File file = new File(filePath);
		// Any existing file with this name counts as a hit; its size is not checked.
		if (file.exists()) {
			handleExistingFile(filePath);
		} else {
			if (listener != null) {
				// With a listener and latencyCheckOkay false, a miss is reported and neither
				// trimming nor download happens.
				if (!latencyCheckOkay) {
					listener.onNoCacheFileFound();
					return;
				}
				// With requireCache true, a miss is reported as ERROR_CODE_NO_EXTERNAL_STORAGE
				// instead of onNoCacheFileFound; the download still starts afterwards.
				if (!requireCache)
					listener.onNoCacheFileFound();
				else
					setCacheErrorNoExternalStorage();
			}
			// trim the cache folder if it exceeds the size limit
			try {
				// Runs before the download creates the target file, so that file cannot be picked
				// for deletion; failures are only logged so the download still proceeds.
				clearCacheFolder();
			} catch (Exception err) {
				Log.e(TAG,
						"Unexpected error occured during cache folder cleaning: ",
						err);
			}
			// try to download and cache the video
			downloadFile(file, url);
		}
	}

	/**
	 * Reached only with a non-null listener, so the runnable dereferences it unchecked.
	 */
	private void setCacheErrorNoExternalStorage() {
		videoCacheHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCacheError(ERROR_CODE_NO_EXTERNAL_STORAGE);
			}
		});
	}

	/**
	 * Both callbacks share one runnable so they run back to back, onFileReady first; the Uri is
	 * parsed from a bare path with no scheme.
	 */
	private void handleExistingFile(final String filePath) {
		if (listener != null)
			videoCacheHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFileReady();
					listener.onFileReadyToPlay(Uri.parse(filePath));
				}
			});
	}

	private void clearCacheFolder() {
		// if cache folder's storage size is over limitation, clean the oldest
		// ones
		String cacheFolderPath = Environment.getExternalStorageDirectory()
				+ EXTERNAL_CACHE_FOLDER;
		File cacheFolder = new File(cacheFolderPath);
		long size = fileSize(cacheFolder);
		// The size is summed recursively, subfolders included; trimming starts only above the
		// limit.
		if (cacheFolder.isDirectory() && size > CACHE_FOLDER_SIZE_LIMITATION) {
			File[] fileArray = cacheFolder.listFiles();
			ArrayList<File> fileList = new ArrayList<File>(
					Arrays.asList(fileArray));
			sortFileList(fileList);
			deleteFileList(size, fileList);
		}

	}

	private void deleteFileList(long size, ArrayList<File> fileList) {
		// Example: a 40 MiB folder gives cut = 8 MiB; deleting the oldest 5 MiB file then a 4 MiB
		// file leaves -1 MiB and stops. The check follows the delete, so at least one file goes.
		long cut = size - CACHE_FOLDER_SIZE_LIMITATION;
		for (int i = 0, len = fileList.size(); i < len; i++) {
			File file = fileList.get(i);
			cut -= fileSize(file);
			file.delete();
			if (cut <= 0)
				break;
		}
	}

	private void sortFileList(ArrayList<File> fileList) {
		// Ascending lastModified puts the oldest files first for deleteFileList.
		Collections.sort(fileList, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				// Oldest first.
				return Long.valueOf(lhs.lastModified()).compareTo(rhs.lastModified());
			}
		});
	}

	/**
	 * Returns 0 for a missing path and the recursive total for a directory.
	 */
	private long fileSize(File file) {
		long size = 0;
		if (file.exists()) {
			if (file.isDirectory()) {
				for (File f : file.listFiles())
					size += fileSize(f);
			} else
				size = file.length();
		}
		return size;
	}

	private void downloadFile(final File file, String url) {
		if(BuildConstant.isDebugBuild) Log.d(TAG, "try to download " + url + " to " + file.toString());

		// doInBackground runs off the main thread, so every listener call from it is posted to the
		// handler.
		AsyncTask<String, Integer, Long> downloadTask =
				new AsyncTask<String, Integer, Long>() {
					@Override
					protected Long doInBackground(String... url) {
						Long downloadByte = 0l;
						if (url.length >= 1) {
							HttpURLConnection connection = null;
							long startTime = System.currentTimeMillis();
							try {
								URL videoURL = new URL(url[0]);
								connection = (HttpURLConnection) videoURL.openConnection();
								// 10 * 60 * 1000 = 600,000 ms, ten minutes; no read timeout is
								// set.
								connection.setConnectTimeout(10 * 60 * 1000);
								connection.connect();

								// Any status but 200, other 2xx codes included, is reported as a
								// connection failure before any file is created.
								if (connection.getResponseCode()
										!= HttpURLConnection.HTTP_OK) {
									if (listener != null) {
										// Posted to the main thread, like the other callbacks.
										videoCacheHandler.post(new Runnable() {
											@Override
											public void run() {
												listener.onCacheError(ERROR_CODE_CONNECTION_FAILED);
											}
										});
									}
									return downloadByte;
								}

								// getContentLength gives -1 when the length is unknown; here it is
								// only logged.
								int videoFileLength = connection.getContentLength();
								if(BuildConstant.isDebugBuild) {
									Log.d(TAG, "video file size " + videoFileLength / 1024 + "k");
								}
								// On an exception the partly written file is deleted, so a later
								// lookup does not treat it as a cached file.
								file.createNewFile();
								long totalFileSize = resolveFileSize(file, connection);

								if(BuildConstant.isDebugBuild) {
									Log.d(TAG, "total download " + totalFileSize / 1024 + "k");
									Log.d(TAG, "total download time : "
												+ (System.currentTimeMillis() - startTime) / 1000 + "s");
								}

								// Only onFileReady is sent, so a fresh download gives the listener
								// no Uri.
								videoCacheHandler.post(new Runnable() {
									@Override
									public void run() {
										if (listener != null) {
											listener.onFileReady();
										}
									}
								});
							} catch (MalformedURLException e) {
								// This can only be thrown before createNewFile, so there is no
								// file to delete.
								Log.e(TAG, "MalformedURLException occured during file download: ", e);
							} catch (IOException e) {
								Log.e(TAG, "IOException occured during file download: ", e);
								file.delete();
							} catch (Exception e) {
								Log.e(TAG, "Unexpected error occured during file download: ", e);
								file.delete();
							} finally {
								if (connection != null) {
									connection.disconnect();
								}
							}
						}

						return downloadByte;
					}
				};

		// The URL becomes url[0] in doInBackground.
		downloadTask.execute(url);
	}

	/**
	 * Copies the whole response body into the file and returns the byte count. Both streams close
	 * in finally, and the IOException still reaches doInBackground, which deletes the partial
	 * file.
	 */
	private long resolveFileSize(File fileTo, final HttpURLConnection connection)
			throws IOException {

		InputStream input = connection.getInputStream();
		OutputStream output = new FileOutputStream(fileTo);
		Long byteCount;
		try{
			byteCount = IOUtils.copyLarge(input, output);
		} finally {
			// Closing streams
			IOUtils.closeQuietly(input);
			IOUtils.closeQuietly(output);
		}

		return byteCount;
	}

	private static String encodeMd5(String str) {
		String md5Str = null;
		if (str != null && !str.isEmpty()) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				// getBytes uses the platform default charset, so the name depends on it for
				// non-ASCII URLs.
				md.update(str.getBytes());
				byte[] digest = md.digest();
				StringBuffer hexString = new StringBuffer();
				for (byte aDigest : digest) {
					// 0xFF & turns the signed byte into 0–255 before hex conversion.
					String tmp = Integer.toHexString(0xFF & aDigest);
					while (tmp.length() < 2)
						tmp = new StringBuilder(tmp).append("0").toString();
					hexString.append(tmp);
				}
				md5Str = hexString.toString();
			} catch (NoSuchAlgorithmException e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return md5Str;
	}
}
