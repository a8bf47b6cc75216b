/*
 * Checks the live wallpaper engine and WallpaperRenderer against the recording GL of GlRecorder.
 * Each test writes settings into the "base64" preferences. The frame helper then commits them,
 * builds a new renderer, creates and sizes a 480x800 surface, advances Robolectric's clock and
 * draws one frame. Assertions read the recorder's call log, its texture upload count, the texture
 * name of each draw and the bitmap bound to each draw. Draws are counted back from the last one:
 * the cube's six faces come last, and the background, when shown, is the seventh from the end.
 * FrameUtils' static frame state is reset before each test because static fields outlive a single
 * renderer.
 */
package com.braderia.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import com.braderia.wallpaper.util.FrameUtils;

/**
 * The wallpaper engine, and WallpaperRenderer drawing the cube and background from the settings
 * through FaceRenderer, BackgroundRenderer and FrameRenderer on a recording GL.
 */
// Instrumenting WallpaperRenderer makes its System.currentTimeMillis() Robolectric's clock,
// so a test can advance the spin time.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GlRecorder.ShadowGLUtils.class, instrumentedPackages = "com.braderia.wallpaper.WallpaperRenderer")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	private SharedPreferences.Editor prefs;
	private WallpaperRenderer renderer;
	/**
	 * This is the centre colour of the android drawable, which a face shows when its picture is
	 * missing.
	 */
	private int placeholder;

	@Before
	public void setUp() {
		// clear() on the editor takes effect at the next commit, ahead of the puts, so settings
		// left by earlier tests are wiped while each test's own puts survive.
		prefs = context.getSharedPreferences("base64", Context.MODE_PRIVATE).edit().clear();
		// These statics persist across renderers, so each test starts with the frame disabled and
		// no frame bitmap.
		FrameUtils.frameEnabled = false;
		FrameUtils.frameBitmap = null;
		placeholder = resourceColor(R.drawable.android);
	}

	/** A new renderer on a new surface with the settings put so far, after one frame. */
	private GlRecorder frame(long elapsedMillis) {
		// Commit before the renderer exists so every read it makes sees the test's settings.
		prefs.commit();
		GlRecorder gl = new GlRecorder();
		renderer = new WallpaperRenderer(context);
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onSurfaceChanged(gl.gl, 480, 800);
		// Advancing the instrumented clock before the draw sets how far the cube has spun, for
		// example 1000 ms in the spin test.
		ShadowSystemClock.advanceBy(Duration.ofMillis(elapsedMillis));
		renderer.onDrawFrame(gl.gl);
		return gl;
	}

	private GlRecorder frame() {
		return frame(0);
	}

	/** Centre colours of the six faces in the last draw, front to bottom. */
	private static int[] faces(GlRecorder gl) {
		int[] colours = new int[6];
		// i runs from 0 to 5, so draws are taken from the sixth-last (front) through the last
		// (bottom).
		for (int i = 0; i < 6; i++)
			colours[i] = centre(gl.drawnFromEnd(6 - i));
		return colours;
	}

	private static int centre(Bitmap bitmap) {
		// The centre pixel stays clear of the frame border, which the frame tests find near the
		// edges.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private int resourceColor(int id) {
		return centre(BitmapFactory.decodeResource(context.getResources(), id));
	}

	private static byte[] png(int colour) {
		// A 64x64 single-colour PNG is lossless, so the decoded centre pixel equals the colour
		// exactly.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static String base64(int colour) {
		return Base64.encodeBase64String(png(colour));
	}

	private static Field declared(Object object, String name) throws Exception {
		// Walks up from the runtime class because fields such as glSurfaceView may be declared on
		// a superclass; the loop ends by returning, or by rethrowing once no superclass is left.
		for (Class<?> c = object.getClass();; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}

	private static Object field(Object object, String name) throws Exception {
		return declared(object, name).get(object);
	}

	private static void setField(Object object, String name, Object value) throws Exception {
		declared(object, name).set(object, value);
	}

	@Test
	public void engineDrawsTheRendererAndFollowsVisibilityOffsetsAndDrags() throws Exception {
		Wallpaper service = Robolectric.setupService(Wallpaper.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		GLSurfaceView view = (GLSurfaceView) field(engine, "glSurfaceView");
		renderer = (WallpaperRenderer) field(engine, "renderer");
		// The engine's GL view draws through the engine's own renderer and shares the engine's
		// surface holder.
		assertSame(renderer, field(view, "mRenderer"));
		assertSame(engine.getSurfaceHolder(), view.getHolder());
		// Robolectric's GLSurfaceView ignores pause and resume: watch them on a stand-in view.
		final List<String> seen = new ArrayList<String>();
		setField(engine, "glSurfaceView", ((Wallpaper.CubeEngine) engine).new WallpaperGLSurfaceView(service) {
			@Override
			public void onPause() {
				seen.add("pause");
			}

			@Override
			public void onResume() {
				seen.add("resume");
			}
		});
		// Hiding the wallpaper pauses the GL view and showing it resumes it, in that order.
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertEquals(Arrays.asList("pause", "resume"), seen);
		// Put the real view back so the drag and destroy below act on it.
		setField(engine, "glSurfaceView", view);

		// An x offset of 0.5 shifts the cube by -0.5 on x at depth -3.5.
		engine.onOffsetsChanged(1f, 0, 0.5f, 0, 0, 0);
		// A drag of 32 pixels right and 64 down turns the cube 36 degrees about x and 18 about y,
		// as asserted below.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 132, 164, 0));
		GlRecorder gl = new GlRecorder();
		// Creating and drawing on a recorder exposes the renderer's transforms without going
		// through the GL thread.
		renderer.onSurfaceCreated(gl.gl, null);
		renderer.onDrawFrame(gl.gl);
		assertTrue(gl.calls.contains("glTranslatef[-0.5, 0.0, -3.5]"));
		assertTrue(gl.calls.contains("glRotatef[36.0, 1.0, 0.0, 0.0]"));
		assertTrue(gl.calls.contains("glRotatef[18.0, 0.0, 1.0, 0.0]"));

		// Taken before onDestroy so the thread can still be checked after the engine has torn the
		// view down.
		Thread glThread = (Thread) field(view, "mGLThread");
		engine.onDestroy();
		assertFalse(glThread.isAlive());
	}

	@Test
	public void tab1PutsEachFaceImageOnItsFaceAndThePlaceholderWhereMissing() {
		// The bottom face has no key among those set, so it expects the placeholder.
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, placeholder };
		String[] keys = { "frontImage", "backImage", "leftImage", "rightImage", "topImage" };
		prefs.putString("tab", "tab1");
		for (int i = 0; i < keys.length; i++)
			prefs.putString(keys[i], base64(colours[i]));
		assertArrayEquals(colours, faces(frame()));
	}

	@Test
	public void tab0SharesOneUploadOfTheSingleImageOrOfThePlaceholder() {
		// With no tab setting the single image is used, and turning the background off leaves only
		// the six face draws.
		prefs.putBoolean("showBgimage", false).putString("singleImage", base64(Color.RED));
		GlRecorder gl = frame();
		// One upload and a single distinct texture name across six draws show that the faces share
		// one texture.
		assertEquals(1, gl.uploads);
		assertEquals(1, new HashSet<Integer>(gl.drawn).size());
		assertEquals(6, gl.drawn.size());
		assertEquals(Color.RED, centre(gl.drawnFromEnd(1)));

		prefs.remove("singleImage");
		assertEquals(placeholder, centre(frame().drawnFromEnd(1)));
	}

	@Test
	public void tab2PutsAlbumPicturesOnTheFirstFacesAndThePlaceholderOnTheRest() throws Exception {
		int[] colours = { Color.RED, Color.GREEN, Color.BLUE, placeholder, placeholder, placeholder };
		String[] keys = { "Albummodefront", "Albummodback", "Albummodeleft" };
		// Three album pictures are counted, so only front, back and left get files and the rest
		// show the placeholder.
		prefs.putString("tab", "tab2").putInt("Albummodenumber", 3);
		for (int i = 0; i < keys.length; i++) {
			// Album mode stores file paths instead of base64 text, so real files are written.
			File file = tmp.newFile(keys[i] + ".png");
			FileOutputStream out = new FileOutputStream(file);
			out.write(png(colours[i]));
			out.close();
			prefs.putString(keys[i], file.getPath());
		}
		assertArrayEquals(colours, faces(frame()));
	}

	@Test
	public void photoFrameBordersTheFacePictures() {
		prefs.putBoolean("showPhotoFrame", true).putString("colorPhotoFrame", "f3")
				.putString("singleImage", base64(Color.RED));
		Bitmap face = frame().drawnFromEnd(1);
		// Pixel (2,2) lies on the frame border and takes the frame picture's corner colour, while
		// the centre keeps the face picture.
		assertEquals(BitmapFactory.decodeResource(context.getResources(), R.drawable.f3).getPixel(0, 0),
				face.getPixel(2, 2));
		assertEquals(Color.RED, centre(face));
	}

	@Test
	public void frameIsF1WhenNoneIsChosenAndAbsentWhenOff() {
		prefs.putBoolean("showPhotoFrame", true).putString("singleImage", base64(Color.RED));
		// With no colorPhotoFrame stored, f1 is used.
		assertEquals(BitmapFactory.decodeResource(context.getResources(), R.drawable.f1).getPixel(0, 0),
				frame().drawnFromEnd(1).getPixel(2, 2));
		prefs.putBoolean("showPhotoFrame", false);
		// With the frame off, the border pixel is the picture's own red.
		assertEquals(Color.RED, frame().drawnFromEnd(1).getPixel(2, 2));
	}

	@Test
	public void backgroundShowsTheChosenPresetBehindTheCube() {
		// The preset name "p3_thumb" selects the p3 drawable for the background.
		prefs.putString("color", "p3_thumb");
		GlRecorder gl = frame();
		// Seven draws mean the background comes first, followed by the six faces.
		assertEquals(7, gl.drawn.size());
		assertEquals(resourceColor(R.drawable.p3), centre(gl.drawnFromEnd(7)));
		assertTrue(gl.calls.indexOf("glTranslatef[0.0, 0.0, -100.0]") < gl.calls.indexOf("glDrawArrays[5, 0, 4]"));
		// Moved to -100, the far plane of gluPerspective(.., 1, 100): each corner must come nearer to pass the depth test.
		for (int z = 2; z < 12; z += 3)
			assertTrue(gl.drawnVertices.get(0).get(z) > 0);
	}

	@Test
	public void backgroundIsP1WhenNoneIsChosenTheOwnPictureOnBgtab1AndNoneWhenOff() {
		// With no settings at all, the background is p1 and is the seventh draw from the end.
		assertEquals(resourceColor(R.drawable.p1), centre(frame().drawnFromEnd(7)));
		// bgtab1 switches the background to the stored custom picture.
		prefs.putString("backgroundtab", "bgtab1").putString("customBackgroundImage", base64(Color.BLUE));
		assertEquals(Color.BLUE, centre(frame().drawnFromEnd(7)));
		prefs.putBoolean("showBgimage", false);
		// Turning showBgimage off drops the background draw.
		assertEquals(6, frame().drawn.size());
	}

	@Test
	public void seeThroughBlendsWithoutDepthTest() {
		prefs.putBoolean("seeThrough", true);
		List<String> calls = frame().calls;
		// Only calls from the frame's glClear onward count, which leaves out state set while the
		// surface was created.
		calls = calls.subList(calls.indexOf("glClear[16640]"), calls.size());
		assertTrue(calls.contains("glDisable[" + GL10.GL_DEPTH_TEST + "]"));
		assertTrue(calls.contains("glEnable[" + GL10.GL_BLEND + "]"));
		assertTrue(calls.contains("glBlendFunc[" + GL10.GL_SRC_ALPHA + ", " + GL10.GL_ONE + "]"));
		// The depth test must stay off for the whole frame once see-through is on.
		assertFalse(calls.contains("glEnable[" + GL10.GL_DEPTH_TEST + "]"));
	}

	@Test
	public void cubeSizeRotateAndModelPlaceAndSpinTheCube() {
		prefs.putInt("CubeSize", 45).putString("Rotate", "5").putString("model", "model3");
		// After 1000 ms with these settings, the test expects depth -7.0 and a 60-degree turn
		// about the (1,1,0) axis.
		List<String> calls = frame(1000).calls;
		assertTrue(calls.contains("glTranslatef[0.0, 0.0, -7.0]"));
		assertTrue(calls.contains("glRotatef[60.0, 1.0, 1.0, 0.0]"));
	}

	@Test
	public void drawSceneReloadsTexturesFromTheSettingsIntoTheSameNames() {
		prefs.putString("singleImage", base64(Color.RED));
		GlRecorder gl = frame();
		// nextId is the next texture name the recorder would hand out; if it stays equal, the
		// reload reused existing names.
		int nextName = gl.nextId;
		// The settings change after the first frame, and the commit lets drawScene read them.
		prefs.putString("singleImage", base64(Color.BLUE)).putString("color", "p3_thumb").commit();
		renderer.drawScene(gl.gl);
		renderer.drawScene(gl.gl);
		assertEquals(Color.BLUE, centre(gl.drawnFromEnd(1)));
		assertEquals(resourceColor(R.drawable.p3), centre(gl.drawnFromEnd(7)));
		assertEquals(nextName, gl.nextId);
	}
}
