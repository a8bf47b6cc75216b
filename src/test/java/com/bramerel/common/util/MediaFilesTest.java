package com.bramerel.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.braderia.wallpaper.albummode.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaFilesTest {

	@Test
	public void mediaIdIsTheMediaStoreRowOfThatPathElseMinusOne() throws Exception {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		assertEquals(-1, MediaThumbnails.getMediaId(resolver, "/sdcard/DCIM/p0.png"));
		MediaStoreStandIn.install();
		List<String> photos = MediaStoreStandIn.addPictures("DCIM", 2, Color.RED);
		// The second picture added has position 1, so its row id is 2.
		assertEquals(2, MediaThumbnails.getMediaId(resolver, photos.get(1)));
		assertEquals(-1, MediaThumbnails.getMediaId(resolver, photos.get(1) + ".jpg"));
	}

	@Test
	public void thumbnailsDecodeNearTheAskedSizeAndAreCachedPerPath() throws Exception {
		File big = new File(Environment.getExternalStorageDirectory(), "big.png");
		FileOutputStream out = new FileOutputStream(big);
		Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Bitmap small = new MediaThumbnails().loadBitmap(big.getPath(), 200, 200);
		// A 1600x1200 picture asked for at 200x200 is expected at 400x300, a quarter of each side,
		// which keeps the 4:3 shape.
		assertEquals(400, small.getWidth());
		assertEquals(300, small.getHeight());

		// Both files are named p0.png, in folders A and B, so a cache keyed on the file name alone
		// would fail the check on sameName below.
		String first = MediaStoreStandIn.addPictures("A", 1, Color.RED).get(0);
		String sameName = MediaStoreStandIn.addPictures("B", 1, Color.BLUE).get(0);
		// Saving a null bitmap must store nothing for that path.
		ImageFileUtils.saveCachedThumbnail(null, first);
		assertFalse(ImageFileUtils.hasCachedThumbnail(first));
		ImageFileUtils.saveCachedThumbnail(small, first);
		assertTrue(ImageFileUtils.hasCachedThumbnail(first));
		assertFalse(ImageFileUtils.hasCachedThumbnail(sameName));
		assertEquals(400, ImageFileUtils.loadCachedThumbnail(first).getWidth());
	}
}
