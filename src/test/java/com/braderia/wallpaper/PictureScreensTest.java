/*
 * Exercises the picture screens under Robolectric by playing the system's part: a button click
 * records the started intent, and receiveResult answers it as the picker or crop activity would,
 * while the gallery dialogs are driven through their views. Each test then reads the shown
 * ImageView and the Base64 strings in the "base64" preferences file, decoding them back into
 * bitmaps to compare pixels and sizes.
 */
package com.braderia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics give bitmaps real pixels, so getPixel, compress and decode return actual values.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureScreensTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// The same file and mode the screens write to, so the test reads exactly what they saved.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("base64", Context.MODE_PRIVATE);
	}

	private static Bitmap stored(String base64) {
		// Reverses the screens' saving, going from Base64 text to bytes to a bitmap; the result is
		// null when the bytes are not an image.
		byte[] bytes = Base64.decodeBase64(base64.getBytes());
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private static Bitmap shown(ImageView view) {
		// Throws ClassCastException if the view shows anything but a bitmap.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** Chooses a picture with the screen's select button and answers the picker with it. */
	private static void pick(Activity screen, int selectButton, Uri picture) {
		screen.findViewById(selectButton).performClick();
		// The picker intent the select button started, as recorded by the shadow.
		Intent picker = shadowOf(screen).getNextStartedActivity();
		// Answers the pick with only a data Uri, the way a gallery returns its choice.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picture));
		// Runs main-looper work the result queued before the test inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String lastToast() {
		// null when no toast has been shown in this test.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void croppedPicturesAreShownAndSavedUnderTheirFaceKeys() {
		// Each screen paired with the preference key it must write; Tab0 writes the key used for
		// all faces.
		Object[][] screens = { { Tab0.class, "singleImage" }, { PhotoFront.class, "frontImage" },
				{ PhotoBack.class, "backImage" }, { PhotoLeft.class, "leftImage" },
				{ PhotoRight.class, "rightImage" }, { PhotoTop.class, "topImage" },
				{ PhotoBottom.class, "bottomImage" } };
		for (int i = 0; i < screens.length; i++) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i][0]).setup().get();
			// The Uri ends in i so each screen gets a distinct picture id; it only has to reach
			// the crop intent.
			pick(screen, R.id.btnSelectImage, Uri.parse("content://media/external/images/media/" + i));
			Intent crop = shadowOf(screen).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			Bitmap cropped = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
			// Red rises by 10 per screen, so each screen's picture has its own colour.
			cropped.eraseColor(Color.rgb(10 * i, 200, 30));
			shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
			ImageView view = (ImageView) screen.findViewById(R.id.imageview);
			// The screen must show the crop's bitmap, not the picked Uri.
			assertEquals(cropped.getPixel(5, 5), shown(view).getPixel(5, 5));

			screen.findViewById(R.id.btnSaveImage).performClick();
			Bitmap saved = stored(prefs.getString((String) screens[i][1], ""));
			// The crop's 256-pixel width survives the PNG round trip.
			assertEquals(256, saved.getWidth());
			// PNG is lossless, so the pixels compare exactly.
			assertEquals(cropped.getPixel(100, 100), saved.getPixel(100, 100));
			assertEquals("Saved", lastToast());
		}
	}

	@Test
	public void withoutACropAppTheToastSaysSoAndNothingIsSaved() {
		// No picture has been picked yet, so nothing is shown on this screen.
		Activity screen = Robolectric.buildActivity(Tab0.class).setup().get();
		// Save finds no BitmapDrawable and returns, so neither a toast nor a key appears.
		screen.findViewById(R.id.btnSaveImage).performClick();
		assertNull(lastToast());
		assertNull(prefs.getString("singleImage", null));

		// Tab0 and one face screen, since both take the same crop path.
		for (Class<? extends Activity> type : new Class[] { Tab0.class, PhotoLeft.class }) {
			Activity face = Robolectric.buildActivity(type).setup().get();
			face.findViewById(R.id.btnSelectImage).performClick();
			Intent picker = shadowOf(face).getNextStartedActivity();
			// checkActivities(true) makes starting an activity fail when no app resolves the
			// intent, which is how a device without a crop app is played; by default the shadow
			// accepts any intent.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
			// The crop intent is started inside this result, so its failure is caught by the
			// screen.
			shadowOf(face).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
			assertEquals("No app found to crop the picture", lastToast());
			// Reset so the next iteration's picker start is recorded instead of refused.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
	}

	/** Opens the screen's gallery dialog, takes the item at position with OK; gives the item count. */
	private static int chooseInGallery(Activity screen, int selectButton, int position) {
		screen.findViewById(selectButton).performClick();
		// The select button opens an AlertDialog holding a Gallery of built-in pictures.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Gallery gallery = (Gallery) dialog.findViewById(R.id.gallery);
		gallery.setSelection(position);
		// OK takes the gallery's selected item.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the gallery size, so the caller also checks how many pictures each dialog
		// offers.
		return gallery.getAdapter().getCount();
	}

	@Test
	public void builtInBackgroundAndFrameAreStoredByName() {
		Activity screen = Robolectric.buildActivity(SelectBgimage.class).setup().get();
		// 16 backgrounds are offered, and index 2 must be the picture named p3_thumb.
		assertEquals(16, chooseInGallery(screen, R.id.btnSelectImage, 2));
		screen.findViewById(R.id.btnSaveImage).performClick();
		// The name goes under "color", and the picture itself goes as Base64 under "bgImage".
		assertEquals("p3_thumb", prefs.getString("color", null));
		// Pixel (1, 1) of the resource, to be compared with the same pixel of the stored picture.
		int thumb = BitmapFactory.decodeResource(screen.getResources(), R.drawable.p3_thumb).getPixel(1, 1);
		int saved = stored(prefs.getString("bgImage", "")).getPixel(1, 1);
		// JPEG keeps each channel within a few steps of the picture.
		assertEquals(Color.red(thumb), Color.red(saved), 3);
		assertEquals(Color.green(thumb), Color.green(saved), 3);
		assertEquals(Color.blue(thumb), Color.blue(saved), 3);

		screen = Robolectric.buildActivity(SelectPhotoFrame.class).setup().get();
		// 7 frames are offered, and index 3 must be the one named f4.
		assertEquals(7, chooseInGallery(screen, R.id.btnSelectPhotoFrame, 3));
		screen.findViewById(R.id.btnSavePhotoFrame).performClick();
		assertEquals("f4", prefs.getString("colorPhotoFrame", null));
		// The frame picture itself must decode; only its presence is checked.
		assertNotNull(stored(prefs.getString("photoFrame", "")));
		// Saving the restored frame again keeps its name.
		Robolectric.buildActivity(SelectPhotoFrame.class).setup().get().findViewById(R.id.btnSavePhotoFrame).performClick();
		assertEquals("f4", prefs.getString("colorPhotoFrame", null));
	}

	@Test
	public void ownBackgroundIsScaledToFitTheScreen() throws Exception {
		// Each row holds the picture's width and height, then the expected saved width and height:
		// 1080x1920 shrinks by 2/3 to 720x1280, and 1920x1080 shrinks by 3/8 to 720x405, keeping
		// each picture's shape.
		int[][] sizes = { { 1080, 1920, 720, 1280 }, { 1920, 1080, 720, 405 } };
		Activity screen = Robolectric.buildActivity(CustomBackgroundPhoto.class).setup().get();
		for (int[] size : sizes) {
			// A real PNG file is written so the screen can decode it from a file Uri.
			File file = File.createTempFile("picture", ".png");
			Bitmap picture = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
			picture.eraseColor(Color.BLUE);
			FileOutputStream out = new FileOutputStream(file);
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			// The file Uri goes straight to the screen, and no crop result is supplied before
			// saving.
			pick(screen, R.id.btnSelectCBGImage, Uri.fromFile(file));
			screen.findViewById(R.id.btnSaveCBGImage).performClick();
			Bitmap saved = stored(prefs.getString("customBackgroundImage", ""));
			assertEquals(size[2], saved.getWidth());
			assertEquals(size[3], saved.getHeight());
			// Solid blue stays exactly blue through scaling at an inner pixel.
			assertEquals(Color.BLUE, saved.getPixel(10, 10));
		}
		// A picture that can't be read keeps the previous one shown, and saving stores that one.
		pick(screen, R.id.btnSelectCBGImage, Uri.fromFile(new File("/no/such/picture.png")));
		// After a failed load, the earlier bitmap must still be shown and must not be recycled.
		assertFalse(shown((ImageView) screen.findViewById(R.id.imageCBGview)).isRecycled());
		// Preferences are cleared so the next check can pass only if the save writes again.
		prefs.edit().clear().commit();
		screen.findViewById(R.id.btnSaveCBGImage).performClick();
		// 405 is the saved height of the last picture read, the 1920x1080 one, so the save stored
		// the picture that was still shown.
		assertEquals(405, stored(prefs.getString("customBackgroundImage", "")).getHeight());
	}
}
