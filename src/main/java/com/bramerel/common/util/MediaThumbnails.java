/*
 * Two helpers over images: one looks up an image's media-store id by its file path, and the other
 * decodes in two passes, reading the size first and then decoding at a power-of-two reduction.
 */
package com.bramerel.common.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Looks up pictures in the media store and decodes them at a reduced size.
 */
public class MediaThumbnails {

	/**
	 * Returns the media store id of the image file at path, or -1 when there is none or the query
	 * fails.
	 */
	public static long getMediaId(ContentResolver resolver, String path) {
		Cursor cursor = null;
		try {
			// Matches the DATA column, the stored file path, exactly; the path goes in as a
			// selection argument and not into the query text.
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID },
					MediaStore.Images.Media.DATA + " = ?", new String[] { path }, null);
			// When several rows match, the first one is returned.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} catch (Exception e) {
			ImageFileUtils.log("---getMediaId:" + e.getMessage());
		} finally {
			// finally also closes the cursor when the try returns early with an id.
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps both sides at least
	 * width x height, so a 1600x1200 file asked for at 200x200 decodes at 1/4, 400x300. Returns
	 * null when the file can't be decoded.
	 */
	public Bitmap loadBitmap(String path, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			// The bounds pass allocates no pixels; a size of zero or less means the file is not a
			// decodable image.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sampleSize = 1;
			// Doubling stops before either side would fall below the request: 1000x500 asked for
			// at 300x300 tries 2, which gives 500x250, and 250 < 300, so the sample size stays 1
			// and the full 1000x500 is decoded.
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeFile(path, options);
		} catch (Throwable e) {
			ImageFileUtils.log("---loadBitmap:" + e.getMessage());
			return null;
		}
	}
}
