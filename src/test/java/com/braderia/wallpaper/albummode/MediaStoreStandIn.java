/*
 * A test content provider registered under the "media" authority, which is the one MediaStore
 * content URIs use, so resolver queries for media rows reach it. install() clears the shared
 * static list and registers the provider, and addPictures writes PNG files and appends their
 * paths, so row ids follow the order of every call since install. Only query does real work: it
 * takes the list's monitor, then builds a cursor from the list, and the other overrides return
 * null or 0.
 */
package com.braderia.wallpaper.albummode;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The media provider Robolectric lacks: it lists the pictures the test wrote, as rows of _id
 * (position + 1) and _data, all of them or the one a "_data = ?" selection names.
 */
public class MediaStoreStandIn extends ContentProvider {

	/**
	 * Static and shared by every provider instance and test; an entry's index + 1 is its _id, so
	 * install must clear it before a test adds pictures.
	 */
	public static final List<String> pictures = new ArrayList<String>();

	public static void install() {
		pictures.clear();
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
	}

	/** Writes count PNGs of one colour into a folder of external storage and lists them. */
	public static List<String> addPictures(String folder, int count, int color) throws Exception {
		List<String> paths = new ArrayList<String>();
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		// The result is ignored, so a folder that already exists is simply reused.
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		for (int i = 0; i < count; i++) {
			// Names restart at p0 in every folder: folders A and B both get p0.png at different
			// paths, while the same folder twice overwrites its files yet lists the paths again.
			File file = new File(dir, "p" + i + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths.add(file.getAbsolutePath());
		}
		// Ids continue across calls: after 2 DCIM and then 3 Trips pictures, Trips' p0.png is row
		// 3.
		pictures.addAll(paths);
		return paths;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		synchronized (pictures) {
			// waits while a test holds the list
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int i = 0; i < pictures.size(); i++) {
			// The selection text is never parsed: any non-null args filters on args[0] as an exact
			// path, so a path with ".jpg" appended matches nothing and gives an empty cursor.
			if (args == null || pictures.get(i).equals(args[0])) {
				Object[] row = new Object[projection.length];
				for (int c = 0; c < row.length; c++) {
					// Every column other than _id gets the path, so _data and any other asked
					// column carry it; _id is a long, e.g. 2 for the second picture.
					row[c] = projection[c].equals("_id") ? (Object) (long) (i + 1) : pictures.get(i);
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
