/*
 * Drives the app end to end under Robolectric and prints what each screen shows instead of
 * asserting. The launcher activity is found through the package's launch intent, its randomize
 * button is clicked, and the activity that click starts is built from that same intent so its
 * preferences can be listed. Last, the wallpaper service is set up and one engine is created and
 * made visible.
 */
package com.braderia.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, the Android stand-in here: the launcher screen, the settings
 * screen its first button opens, and the wallpaper engine. Run with `mvn test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Read from the manifest, so the test follows whichever activity is marked as the
		// launcher.
		Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(main.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity home = Robolectric.buildActivity(launcher, main).setup().get();
		// The randomize button is the one that opens the settings screen.
		Button settings = (Button) home.findViewById(R.id.randomize);
		System.out.println("Launcher " + launcher.getSimpleName() + ": preview "
				+ ((ImageView) home.findViewById(R.id.imageview)).getDrawable() + ", buttons '"
				+ settings.getText() + "' and '" + ((Button) home.findViewById(R.id.setwallpaper)).getText() + "'");

		settings.performClick();
		// Robolectric does not start the activity on a click; the shadow only records the intent,
		// which is then built here by hand.
		Intent next = shadowOf(home).getNextStartedActivity();
		// Building from the recorded intent passes along any extras it carries; the intent is
		// expected to target Setting.
		Setting setting = Robolectric.buildActivity(Setting.class, next).setup().get();
		System.out.println("Settings (" + next.getComponent().getShortClassName() + "):");
		PreferenceScreen screen = setting.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			// Preferences that open a screen also print that screen's class.
			System.out.println("  " + preference.getTitle()
					+ (preference.getIntent() != null ? " -> " + preference.getIntent().getComponent().getShortClassName() : ""));
		}

		Wallpaper service = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		// onCreate is called by hand with the engine's own holder, as the system would do after
		// onCreateEngine.
		engine.onCreate(engine.getSurfaceHolder());
		// This resumes the GLSurfaceView; no frame is drawn or checked here.
		engine.onVisibilityChanged(true);
		System.out.println("Wallpaper engine " + engine.getClass().getSimpleName()
				+ " created and shown (its GL drawing needs a device's EGL)");
	}
}
