package com.bramerel.easyphotoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderia.wallpaper.R;
import com.braderia.wallpaper.albummode.FileTraversal;
import com.braderia.wallpaper.albummode.ImgsActivity;
import com.braderia.wallpaper.albummode.MediaStoreStandIn;
import com.bramerel.image.thumbnail.ThumbnailDrawable;
import com.bramerel.image.thumbnail.ThumbnailLoadTask;
import com.bramerel.newpackage.HorizontialListView;
import com.bramerel.newpackage.ThumbnailPool;
import com.bramerel.newpackage.adapter.GalleryGridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPlayerMainTest {

	List<String> dcim;
	List<String> trips;

	@Before
	public void reset() throws Exception {
		// Static lists from an earlier test are replaced, so each test starts from an empty scan.
		Constant.albumFolders = new ArrayList<Constant.FolderInfo>();
		Constant.firstImagePaths = new ArrayList<String>();
		HorizontialListView.scrolling = true;
		// Clears the private static ThumbnailPool singleton by reflection, so the next getInstance
		// builds a fresh pool for this test.
		Field pool = ThumbnailPool.class.getDeclaredField("instance");
		pool.setAccessible(true);
		pool.set(null, null);
		// install clears the shared list first, so DCIM gets ids 1-2 and Trips ids 3-5.
		MediaStoreStandIn.install();
		dcim = MediaStoreStandIn.addPictures("DCIM", 2, Color.RED);
		trips = MediaStoreStandIn.addPictures("Trips", 3, Color.BLUE);
	}

	@Test
	public void listsFoldersWithCoversThenReopensFromTheSavedScan() throws Exception {
		ActivityController<PhotoPlayerMain> first = Robolectric.buildActivity(PhotoPlayerMain.class).setup();
		// join gives up after 10 s without failing, so a slow scan shows up in the assertions
		// below instead.
		first.get().loaderThread.join(10000);
		View row = scannedRow(first.get());
		assertFolder(row, R.id.grid_item_0, "DCIM", "2");
		assertFolder(row, R.id.grid_item_1, "Trips", "3");
		// DCIM pictures are all red and Trips all blue, so pixel (1,1) shows that each cell's
		// cover comes from its own folder.
		assertEquals(Color.RED, waitForBitmap((ImageView) row.findViewById(R.id.image0)).getPixel(1, 1));
		assertEquals(Color.BLUE, waitForBitmap((ImageView) row.findViewById(R.id.image1)).getPixel(1, 1));

		first.pause().stop().destroy();
		// Lets the pool's producer thread end before the second activity is built; join gives up
		// after 5 s.
		ThumbnailPool.getInstance(first.get()).producerThread.join(5000);
		ActivityController<PhotoPlayerMain> second = Robolectric.buildActivity(PhotoPlayerMain.class).create();
		// Only create runs and the loader thread stays unstarted, so the folder cells checked
		// below must come from the scan the first activity saved.
		assertEquals(Thread.State.NEW, second.get().loaderThread.getState());
		View list = second.get().findViewById(R.id.listview);
		// Layout is run by hand, as create alone lays nothing out; the second pass is the one the
		// left-edge check is about.
		for (int pass = 0; pass < 2; pass++) {
			list.requestLayout();
			list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 320, 470);
		}
		row = ((ViewGroup) list).getChildAt(0);
		// A column narrower than the list stays at its left on later passes.
		assertEquals(0, row.getLeft());
		assertFolder(row, R.id.grid_item_0, "DCIM", "2");
		assertFolder(row, R.id.grid_item_1, "Trips", "3");
		second.destroy();
	}

	@Test
	public void aScanStillRunningAtDestroyLeavesTheNextListAlone() throws Exception {
		ActivityController<PhotoPlayerMain> first = Robolectric.buildActivity(PhotoPlayerMain.class);
		synchronized (MediaStoreStandIn.pictures) {
			first.setup().pause().stop().destroy();
		}
		// Leaving the block lets the blocked query go on; waiting here lets that late scan end
		// before the second activity starts.
		first.get().loaderThread.join(10000);
		PhotoPlayerMain second = Robolectric.buildActivity(PhotoPlayerMain.class).setup().get();
		second.loaderThread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();
		View row = scannedRow(second);
		assertFolder(row, R.id.grid_item_1, "Trips", "3");
		// Only two folders exist, so the third cell of the row must carry no tag_second tag.
		assertNull(row.findViewById(R.id.grid_item_2).getTag(R.id.tag_second));
		second.finish();
	}

	@Test
	public void rowsAreCountedFromTheStartIndex() {
		PhotoPlayerMain main = Robolectric.buildActivity(PhotoPlayerMain.class).create().get();
		List<String> paths = new ArrayList<String>(dcim);
		paths.addAll(trips);
		List<Constant.FolderInfo> folders = new ArrayList<Constant.FolderInfo>();
		for (String path : paths) {
			Constant.FolderInfo folder = new Constant.FolderInfo();
			folder.path = path;
			folders.add(folder);
		}
		// Built straight from five FolderInfo entries that hold only a path, with no scan; one row
		// is expected, and row 0 must build a view with no parent given.
		GalleryGridAdapter adapter = new GalleryGridAdapter(main, paths, folders, 100, 100, 1);
		assertEquals(1, adapter.getCount());
		assertNotNull(adapter.getView(0, null, null));
	}

	@Test
	public void backInSelectionModeLeavesItAndKeepsTheBrowserOpen() throws Exception {
		PhotoPlayerMain main = Robolectric.buildActivity(PhotoPlayerMain.class).setup().get();
		main.loaderThread.join(10000);
		main.galleryLayout = new RelativeLayout(main);
		main.selectionLayout = new RelativeLayout(main);
		main.selectionMode = true;
		// Selection mode is forced on, with bare layouts in place of the real ones; a whole BACK
		// press, down then up, must leave it and hide selectionLayout without finishing.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.selectionMode);
		assertEquals(View.GONE, main.selectionLayout.getVisibility());
		assertFalse(main.isFinishing());

		// Out of selection mode, a BACK down alone is enough to finish the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void tappingAFolderOpensItsPicturesWithThumbnails() throws Exception {
		PhotoPlayerMain main = Robolectric.buildActivity(PhotoPlayerMain.class).setup().get();
		main.loaderThread.join(10000);
		// Cell 1 is Trips, the second folder added.
		scannedRow(main).findViewById(R.id.grid_item_1).performClick();

		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ImgsActivity.class.getName(), intent.getComponent().getClassName());
		// The intent carries the folder's paths in a FileTraversal parcel under "data", in the
		// order they were added.
		assertEquals(trips, ((FileTraversal) intent.getParcelableExtra("data")).imagePaths);
		ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, intent).setup().get();
		GridView grid = (GridView) imgs.findViewById(R.id.gridView_1);
		// Runs posted main-thread work before the grid's cells are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, grid.getChildCount());
		for (int i = 0; i < 3; i++) {
			ImageView image = (ImageView) grid.getChildAt(i).findViewById(R.id.photo_grid_image);
			assertEquals(Color.BLUE, waitForBitmap(image).getPixel(1, 1));
		}
	}

	@Test
	public void aLoadedThumbnailShowsOnlyInACellStillWaitingForIt() throws Exception {
		PhotoPlayerMain main = Robolectric.buildActivity(PhotoPlayerMain.class).create().get();
		ImageView cell = new ImageView(main);
		// Both tasks target the same cell, and the cell's ThumbnailDrawable names current, so
		// replaced no longer owns it.
		ThumbnailLoadTask replaced = new ThumbnailLoadTask(main, 0, null, dcim.get(0), cell);
		ThumbnailLoadTask current = new ThumbnailLoadTask(main, 1, null, trips.get(0), cell);
		cell.setImageDrawable(new ThumbnailDrawable(current));
		// A task the cell no longer points at finishes first and must leave the placeholder
		// drawable in place.
		replaced.setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		replaced.setLoaded(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cell.getDrawable() instanceof ThumbnailDrawable);

		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// current, still named by the cell's drawable, must put its own bitmap there;
		// waitForBitmap polls because the result may come through the main looper.
		current.setBitmap(bitmap);
		current.setLoaded(true);
		assertEquals(bitmap, waitForBitmap(cell));
	}

	static View scannedRow(PhotoPlayerMain activity) {
		HorizontialListView list = (HorizontialListView) activity.findViewById(R.id.listview);
		// Up to 50 idle passes, with no sleep; gives null if no row has appeared by then.
		for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list.getChildAt(0);
	}

	/**
	 * cell is the id of one folder cell in the row; its name and picture count are compared as
	 * text.
	 */
	static void assertFolder(View row, int cell, String name, String count) {
		View folder = row.findViewById(cell);
		assertEquals(name, ((TextView) folder.findViewById(R.id.name)).getText().toString());
		assertEquals(count, ((TextView) folder.findViewById(R.id.picturecount)).getText().toString());
	}

	static Bitmap waitForBitmap(ImageView image) throws InterruptedException {
		// Up to 100 polls 50 ms apart, about 5 s: the sleep gives background loads time, and the
		// idle lets posted results reach the view.
		for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}
}
