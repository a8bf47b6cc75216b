/*
 * Checks the album picture picker. A folder of pictures is passed to ImgsActivity in its intent,
 * grid taps toggle pictures into a strip capped at six, and strip taps remove them. Saving writes
 * the picks, in order, into the "base64" preferences. Another test counts stream opens and closes
 * while AlbumLoader decodes a thumbnail. The tap, box and assertCount helpers read the grid and
 * activity the picking test sets up, so imgs and grid must be assigned first.
 */
package com.braderia.wallpaper.albummode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderia.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImgsActivityTest {

	/**
	 * Both are set by the picking test, and the helpers below read them, so the helpers work only
	 * after that setup.
	 */
	ImgsActivity imgs;
	GridView grid;

	@Test
	public void picksUpToSixIntoTheStripAndSavesThemInPickOrder() throws Exception {
		FileTraversal folder = new FileTraversal();
		folder.folderName = "Holiday";
		folder.imagePaths = MediaStoreStandIn.addPictures("Holiday", 7, Color.GREEN);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgsActivity.class).putExtra("data", folder);
		imgs = Robolectric.buildActivity(ImgsActivity.class, intent).setup().get();
		grid = (GridView) imgs.findViewById(R.id.gridView_1);
		LinearLayout strip = (LinearLayout) imgs.findViewById(R.id.selected_image_layout);
		// Idle so the grid adapter has created its child views before they are tapped.
		shadowOf(Looper.getMainLooper()).idle();

		// Taps positions 0 to 6; the seventh pick goes past the cap of six and is refused with a
		// toast.
		for (int i = 0; i <= 6; i++) {
			tap(i);
		}
		assertEquals(imgs.getString(R.string.max_selected_photos_number), ShadowToast.getTextOfLatestToast());
		assertFalse(box(6).isChecked());
		assertCount(6);
		// Strip thumbnails are laid out 100 pixels high.
		assertEquals(100, strip.getChildAt(0).getLayoutParams().height);

		// Strip child 1 is picture 1, and clicking it removes the picture and unchecks its grid
		// box.
		strip.getChildAt(1).performClick();
		assertFalse(box(1).isChecked());
		assertCount(5);
		// Tapping a grid cell that is already picked unpicks it.
		tap(3);
		assertFalse(box(3).isChecked());
		assertCount(4);
		// With room again, picture 6 is accepted and goes to the end of the order.
		tap(6);
		assertCount(5);

		imgs.findViewById(R.id.selectbatchphotos_save).performClick();
		assertEquals(imgs.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
		SharedPreferences prefs = imgs.getSharedPreferences("base64", 0);
		assertEquals(5, prefs.getInt("Albummodenumber", 0));
		List<String> paths = folder.imagePaths;
		String[] keys = { "Albummodefront", "Albummodback", "Albummodeleft", "Albummoderight", "Albummodetop" };
		// After the edits the pick order is 0, 2, 4 and 5 kept from the first round, then 6, and
		// each pick maps to the face key at the same index.
		int[] picked = { 0, 2, 4, 5, 6 };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(paths.get(picked[i]), prefs.getString(keys[i], null));
		}
		// There are only five pictures, so the sixth face key is not written.
		assertFalse(prefs.contains("Albummodebottom"));
	}

	@Test
	public void thumbnailDecodingClosesWhatItOpens() throws Exception {
		String path = MediaStoreStandIn.addPictures("Closed", 1, Color.RED).get(0);
		final byte[] png = Files.readAllBytes(Paths.get(path));
		final int[] openedAndClosed = new int[2];
		Uri uri = Uri.fromFile(new File(path));
		// Every open of the file's URI returns a stream that counts its own opening and closing.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			openedAndClosed[0]++;
			return new ByteArrayInputStream(png) {
				@Override
				public void close() {
					openedAndClosed[1]++;
				}
			};
		});
		assertNotNull(new AlbumLoader(RuntimeEnvironment.getApplication()).decodeSampled(uri, 200, 200));
		// decodeSampled opens the stream twice and must close each one.
		assertEquals(2, openedAndClosed[0]);
		assertEquals(2, openedAndClosed[1]);
	}

	void tap(int position) {
		grid.getChildAt(position).performClick();
	}

	CheckBox box(int position) {
		return (CheckBox) grid.getChildAt(position).findViewById(R.id.photo_grid_check);
	}

	void assertCount(int count) {
		assertEquals(count, ((LinearLayout) imgs.findViewById(R.id.selected_image_layout)).getChildCount());
		// The counter button shows the count in brackets followed by the selected label, for
		// example "(5)" and then that text.
		assertEquals("(" + count + ")" + imgs.getString(R.string.selected_str),
				((TextView) imgs.findViewById(R.id.button3)).getText().toString());
	}
}
