/*
 * Opens the three radio-button tab screens and the settings screen with the framework's own
 * TabHost and activity-group code, so each tab's screen is actually started. It then checks which
 * tab comes back after a choice is stored in the "base64" preferences. The empty shadow classes
 * declare no implementations, which lets the framework methods run. The open helper sets a screen
 * up and drains the main looper so the tab's activity exists. Other tests size the screens at a
 * phone's dimensions, replace the banner manager singleton through reflection, and preset the
 * stored tab to reach the album browser.
 */
package com.braderia.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.bramerel.easyphotoplayer.PhotoPlayerMain;
import com.kyview.manager.AdViewBannerManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The radio-button tab screens, run with the real TabHost (Robolectric's own tab shadows start no
 * tab content), so each tab's screen really starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabScreensTest.RealActivityGroup.class, TabScreensTest.RealTabActivity.class, TabScreensTest.RealTabHost.class,
		TabScreensTest.RealTabSpec.class, TabScreensTest.NoSandboxActivities.class })
public class TabScreensTest {

	// A shadow with no methods keeps Robolectric from putting its own behaviour in place of this
	// class; the three shadows below work the same way.
	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// Answers false for every intent, so no activity started by the tabs is treated as an SDK
	// sandbox activity.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	private static TabActivity open(Class<? extends TabActivity> screen) {
		TabActivity activity = Robolectric.buildActivity(screen).setup().get();
		// Tab content is started through posted work, and idling lets getCurrentActivity and the
		// tab views be read right after.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Picks the second tab of each screen, then reopens it: the choice is stored for the renderer
	 * and the screen comes back on that tab, showing that tab's screen.
	 */
	@Test
	public void radioButtonsStoreTheTabAndReopeningSelectsIt() {
		// The columns are the screen class, the preference key of the stored tab, the value the
		// second button stores, the changed-flag key (or null where the screen writes none), and
		// the activity the second tab shows.
		Object[][] screens = { { SelectPhotos.class, "tab", "tab1", "isTabChanged", Tab1.class },
				{ SelectModel.class, "model", "model2", null, Model2.class },
				{ SelectBackgroundPhotos.class, "backgroundtab", "bgtab1", "isBackgroundTabChanged",
						CustomBackgroundPhoto.class } };
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("base64", Context.MODE_PRIVATE);
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Class<? extends TabActivity> type = (Class<? extends TabActivity>) screen[0];
			TabActivity activity = open(type);
			// With nothing stored, each screen starts on the first tab.
			assertEquals(0, activity.getTabHost().getCurrentTab());
			((RadioButton) activity.findViewById(R.id.radioGroup).findViewWithTag("radio_button1")).setChecked(true);
			// Checking radio_button1 selects tab index 1, and the listener's preference writes are
			// visible once the looper has idled.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(screen[2], prefs.getString((String) screen[1], null));
			if (screen[3] != null) {
				assertEquals("true", prefs.getString((String) screen[3], null));
			}

			// A second instance reads the stored value, for example "tab1" for SelectPhotos, and
			// starts on tab 1 with its radio button checked.
			TabActivity reopened = open(type);
			assertEquals(1, reopened.getTabHost().getCurrentTab());
			assertTrue(((RadioButton) reopened.findViewById(R.id.radioGroup).findViewWithTag("radio_button1")).isChecked());
			assertEquals(screen[4], reopened.getCurrentActivity().getClass());
		}
	}

	/** At a phone's 480x800 the ads take no room: the settings rows, the tab screens and their buttons show. */
	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void screensShowTheirContentAtAPhonesSize() {
		ListView rows = Robolectric.buildActivity(Setting.class).setup().get().getListView();
		shadowOf(Looper.getMainLooper()).idle();
		// More than eight laid-out rows with a non-zero first row show that banner space does not
		// squeeze the list.
		assertTrue(rows.getChildCount() > 8 && rows.getChildAt(0).getHeight() > 0);
		for (Class<? extends TabActivity> type : Arrays.asList(SelectPhotos.class, SelectModel.class, SelectBackgroundPhotos.class)) {
			TabActivity activity = open(type);
			assertTrue(activity.findViewById(R.id.radioGroup).getHeight() > 0);
			// More than 600 of the 800 pixels must go to the tab content.
			assertTrue(activity.getTabHost().getCurrentView().getHeight() > 600);
		}
		View save = Robolectric.buildActivity(SelectPhotoFrame.class).setup().get().findViewById(R.id.btnSavePhotoFrame);
		int[] at = new int[2];
		save.getLocationInWindow(at);
		// The save button must lie fully inside the 800-pixel-high window, checked as its top in
		// window coordinates plus its height.
		assertTrue(save.getHeight() > 0 && at[1] + save.getHeight() <= 800);
	}

	/** The banner SDK gives no view before an ad has loaded: the screens that show it still open. */
	@Test
	public void screensOpenWhenTheBannerSdkHasNoView() throws Exception {
		// Replaces the manager's static singleton, so every screen gets null when it asks for the
		// banner layout.
		Field instance = AdViewBannerManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, new AdViewBannerManager() {
			@Override
			public View getAdViewLayout(Activity activity, String key) {
				return null;
			}
		});
		try {
			// Settings still lists its rows, SelectPhotos still starts Tab0, and the frame screen
			// still finds its frame view.
			assertTrue(Robolectric.buildActivity(Setting.class).setup().get().getListView().getCount() > 8);
			assertEquals(Tab0.class, open(SelectPhotos.class).getCurrentActivity().getClass());
			assertNotNull(Robolectric.buildActivity(SelectPhotoFrame.class).setup().get().findViewById(R.id.PhotoFrame));
		} finally {
			// Clearing the field keeps the null-returning manager from carrying over into later
			// tests.
			instance.set(null, null);
		}
	}

	@Test
	public void theAlbumTabOpensTheAlbumBrowser() {
		SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
				.getSharedPreferences("base64", Context.MODE_PRIVATE).edit();
		// commit writes synchronously, so the screens opened next already read "tab2" and
		// "bgtab2".
		editor.putString("tab", "tab2").putString("backgroundtab", "bgtab2").commit();
		assertEquals(PhotoPlayerMain.class, open(SelectPhotos.class).getCurrentActivity().getClass());
		assertEquals(PhotoPlayerMain.class, open(SelectBackgroundPhotos.class).getCurrentActivity().getClass());
	}
}
