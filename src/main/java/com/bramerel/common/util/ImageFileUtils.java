/*
 * Keeps a disk cache of thumbnails on external storage, keyed by source path: hasCachedThumbnail
 * checks for an entry, loadCachedThumbnail decodes one and saveCachedThumbnail writes one. All
 * three derive the same file through cacheFile, so they agree only when the path string is spelled
 * the same way each time.
 */
package com.bramerel.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Logging, and a cache of thumbnail files in a hidden folder on external storage.
 */
public class ImageFileUtils {

	private static final String TAG = "ImageFileUtils";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * The cache file of a picture: its file name plus the hash of its whole path, so
	 * "/sdcard/DCIM/a.jpg" and "/sdcard/Pictures/a.jpg" get different files.
	 */
	private static File cacheFile(String path) {
		File folder = new File(Environment.getExternalStorageDirectory(), ".albumthumbnails");
		// Integer.toHexString prints a negative hash as eight hex digits rather than with a minus
		// sign, so the file name never contains "-" from the hash.
		return new File(folder, new File(path).getName() + "_"
				+ Integer.toHexString(path.hashCode()) + ".jpg");
	}

	public static boolean hasCachedThumbnail(String path) {
		return cacheFile(path).exists();
	}

	/**
	 * Returns null when the cached file is missing or can't be decoded.
	 */
	public static Bitmap loadCachedThumbnail(String path) {
		return BitmapFactory.decodeFile(cacheFile(path).getPath());
	}

	/**
	 * Writes the bitmap unless it is null or already cached. A failure is logged, and the picture
	 * is then simply decoded again next time.
	 */
	public static void saveCachedThumbnail(Bitmap bitmap, String path) {
		File file = cacheFile(path);
		// An existing file is never overwritten, so a changed source picture keeps its old
		// thumbnail.
		if (bitmap == null || file.exists()) {
			return;
		}
		// Creates the cache folder on first use; its result is not checked, and a failure shows up
		// as the IOException below.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90 keeps no alpha channel.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			log("---saveCachedThumbnail:" + e.getMessage());
		}
	}
}
