/*
 * Drives the settings screen and its launcher through Robolectric and checks what reaches the
 * shared preferences file named "base64", which the renderer reads. Each test builds a fresh
 * activity. The click helper finds a list row by preference key or title, clicks the row and then
 * drains the main looper, so dialogs and started activities exist before the assertions read them.
 * Dialog tests find the seek bar by searching the dialog's view tree depth first.
 */
package com.braderia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.braderia.wallpaper.util.WallpaperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// This is the same file the settings write to, so each test reads stored values back from
		// here rather than asking the preference objects.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("base64", Context.MODE_PRIVATE);
	}

	/** Clicks the settings list entry of the preference with this key or title, as a tap does. */
	private static Preference click(Setting setting, String keyOrTitle) {
		ListAdapter adapter = setting.getListView().getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Preference preference = (Preference) adapter.getItem(i);
			// Matching either key or title lets a test name an entry by its visible text, as the
			// screen-opening test does with "Photos" or "About".
			if (keyOrTitle.equals(preference.getKey()) || keyOrTitle.equals(String.valueOf(preference.getTitle()))) {
				setting.getListView().performItemClick(null, i, i);
				// A click posts work such as showing a dialog or starting an activity, and idling
				// runs it before the caller checks the result.
				shadowOf(Looper.getMainLooper()).idle();
				return preference;
			}
		}
		// Failing here instead of returning null makes a renamed or removed entry show up as a
		// plain test failure.
		throw new AssertionError("no entry " + keyOrTitle);
	}

	/**
	 * Searches depth first and returns the first SeekBar found, or null when the tree has none; a
	 * dialog's custom layout puts it somewhere beneath the decor view.
	 */
	private static SeekBar findSeekBar(View view) {
		if (view instanceof SeekBar) {
			return (SeekBar) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				SeekBar found = findSeekBar(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void launcherOpensSettingsAndCloses() {
		WallpaperActivity launcher = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		launcher.findViewById(R.id.randomize).performClick();
		// The randomize button starts the settings screen, and the set-wallpaper button finishes
		// the launcher.
		assertEquals(Setting.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		launcher.findViewById(R.id.setwallpaper).performClick();
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void checkBoxesAndRotationReachTheRendererSettings() {
		ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
		Setting setting = controller.get();
		// Each pair holds the list key and the key the renderer reads from the prefs file; they
		// differ only for the photo frame.
		for (String[] keys : new String[][] { { "seeThrough", "seeThrough" }, { "showBgimage", "showBgimage" },
				{ "photoframe", "showPhotoFrame" } }) {
			CheckBoxPreference box = (CheckBoxPreference) click(setting, keys[0]);
			// The default is the opposite of the box state, so a missing key fails the assertion
			// instead of passing by chance.
			assertEquals(keys[0], box.isChecked(), prefs.getBoolean(keys[1], !box.isChecked()));
		}
		((ListPreference) setting.findPreference("Rotate")).setValue("5");
		// Changing the rotation writes nothing here at once; "5" appears only after the activity
		// has been paused, stopped and destroyed.
		assertNull(prefs.getString("Rotate", null));
		controller.pause().stop().destroy();
		assertEquals("5", prefs.getString("Rotate", null));
	}

	@Test
	public void entriesOpenTheirScreensAndShareSendsTheLink() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// Each pair holds a visible title and the class, within the app package, of the screen its
		// click must start.
		String[][] entries = { { "Photos", "SelectPhotos" }, { "Motion", "SelectModel" },
				{ "Background picture", "SelectBackgroundPhotos" }, { "Choose a frame", "SelectPhotoFrame" },
				{ "About", "About" }, { "More apps", "MoreApp" } };
		for (String[] entry : entries) {
			click(setting, entry[0]);
			assertEquals("com.braderia.wallpaper." + entry[1],
					shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		}
		// The share entry is found by key and sends a chooser that wraps an intent whose text
		// carries the app's package name parameter.
		click(setting, "settingshareapp");
		Intent chooser = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("pkgname=com.braderia.wallpaper"));
	}

	@Test
	public void cubeSizeIsStoredOnOkOnly() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, "CubeSize");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar bar = findSeekBar(dialog.getWindow().getDecorView());
		// 90 is what the dialog shows when no size has been stored yet.
		assertEquals(90, bar.getProgress());
		bar.setProgress(120);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idle so the button's click handler runs before the stored size is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(120, prefs.getInt("CubeSize", 0));

		// A new dialog opens; moving the bar to 30 and cancelling must leave the stored 120
		// untouched.
		click(setting, "CubeSize");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		findSeekBar(dialog.getWindow().getDecorView()).setProgress(30);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(120, prefs.getInt("CubeSize", 0));
	}

	@Test
	public void otherAppEntriesShowTheirIconsButNeverTheAppIcon() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		IconListPreference rose = (IconListPreference) setting.findPreference("3Droselivewallpaper");
		BitmapDrawable icon = (BitmapDrawable) rose.getIcon();
		// Widths are compared because the preference holds its own BitmapDrawable, not the
		// resource's drawable object.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDrawable(R.drawable.rose3d_icon)
				.getIntrinsicWidth(), icon.getIntrinsicWidth());
		// Setting the app's own icon is ignored, and the entry keeps the drawable it already had.
		rose.setIcon(R.drawable.icon);
		assertEquals(icon, rose.getIcon());
	}

	@Test
	public void aboutOpensAndMoreAppClosesOnItsButtonOrOnReturn() {
		// About only needs to lay out its content.
		assertNotNull(Robolectric.buildActivity(About.class).setup().get().findViewById(android.R.id.content));
		MoreApp moreApp = Robolectric.buildActivity(MoreApp.class).setup().get();
		assertNotNull(((ImageView) moreApp.findViewById(R.id.for_more_imageview)).getDrawable());
		moreApp.findViewById(R.id.btnReturn).performClick();
		assertTrue(moreApp.isFinishing());

		// A freshly set up MoreApp stays open, but once it is paused and resumed it finishes, so
		// coming back to it closes it.
		ActivityController<MoreApp> controller = Robolectric.buildActivity(MoreApp.class).setup();
		assertFalse(controller.get().isFinishing());
		controller.pause().resume();
		assertTrue(controller.get().isFinishing());
	}
}
