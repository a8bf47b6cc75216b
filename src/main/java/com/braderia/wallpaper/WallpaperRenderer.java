/*
 * Renders an OpenGL ES 1.x wallpaper: a textured model with six faces, drawn over an optional
 * background image, with every choice read from the private "base64" SharedPreferences file.
 * onSurfaceCreated opens the preferences, sets up lighting and blending, and uploads the
 * background and the six face textures. The face images come from one of three modes in the "tab"
 * preference: one stored image for all faces, six stored images, or up to six album thumbnails.
 * onDrawFrame then draws the background quad and the model each frame, moving the model by the
 * offset from setOffsetX and spinning it by the time elapsed since surface creation plus the
 * public rotationX and rotationY angles. Images are stored as Base64 text, decoded into drawables,
 * passed through FrameUtils, and handed to FaceRenderer or BackgroundRenderer, while
 * loadFaceTextures, loadBackgroundTexture and drawScene repeat that upload path for later passes.
 */
package com.braderia.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.io.ByteArrayInputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.apache.commons.codec.binary.Base64;

import com.braderia.wallpaper.util.FrameUtils;
import com.bramerel.common.util.MediaThumbnails;

/**
 * Every method that reads prefs or prefsEditor depends on onSurfaceCreated having run first, since
 * both fields stay null until then; GLSurfaceView calls onSurfaceCreated on its render thread
 * before the first onSurfaceChanged and onDrawFrame.
 */
class WallpaperRenderer implements GLSurfaceView.Renderer {


	/**
	 * Supplies resources for the bundled drawables, opens the preferences, and is passed on to
	 * both renderers and to FrameUtils whenever textures are built.
	 */
	private final Context context;


	/**
	 * Stored already negated by setOffsetX and used as the model's X translation in onDrawFrame,
	 * after the background matrix has been popped, so only the model shifts.
	 */
	private float offsetX;


	/**
	 * Wall-clock milliseconds captured in onSurfaceCreated; onDrawFrame turns the time since then
	 * into the spin angle, so the spin starts again from zero whenever the surface is recreated.
	 */
	private long startTime;


	/**
	 * Draws the far background quad; its texture comes from loadBackgroundBitmap, uploaded by
	 * onSurfaceCreated or loadBackgroundTexture.
	 */
	private BackgroundRenderer backgroundRenderer;


	/**
	 * Mirrors the "showBgimage" preference; onSurfaceCreated, onDrawFrame and drawScene each
	 * re-read it before testing it.
	 */
	private boolean showBackground;


	/**
	 * Holds and draws the six face textures by index 1 to 6; this class maps the front, back,
	 * left, right, top and bottom images to 1 through 6 in that order.
	 */
	private FaceRenderer faceRenderer;


	/**
	 * Makes no GL calls because no GL context is current yet; all texture and state setup waits
	 * for onSurfaceCreated on the render thread.
	 */
	WallpaperRenderer(Context context) {


		super();


		faceRenderer = new FaceRenderer();


		backgroundRenderer = new BackgroundRenderer();


		// Stays false until onSurfaceCreated reads the stored preference.
		showBackground = false;


		this.context = context;


	}


	/**
	 * The private "base64" preferences file, opened in onSurfaceCreated; it holds both the
	 * settings and the images stored as Base64 text.
	 */
	private SharedPreferences prefs;


	/**
	 * Editor obtained once in onSurfaceCreated; loadBackgroundTexture commits it before reading
	 * the background preferences.
	 */
	private SharedPreferences.Editor prefsEditor;


	/**
	 * Builds the background bitmap from preferences: a bundled picture chosen by "color" when
	 * "backgroundtab" is "bgtab0" or absent, otherwise a custom image stored as Base64 text. An
	 * unknown color name or an undecodable custom image leaves the local bitmap null, and the
	 * check at the end replaces that with the bundled p1 picture.
	 */
	private Bitmap loadBackgroundBitmap() {


		String color;


		Bitmap background = null;


		// A missing "backgroundtab" counts as "bgtab0", so with nothing saved the bundled pictures
		// are used.
		if (prefs.getString("backgroundtab", "bgtab0").equals("bgtab0")) {


			// Values "p1_thumb" to "p16_thumb" select drawables p1 to p16, so "p7_thumb" decodes
			// R.drawable.p7; any other value, including the empty default, leaves background null
			// for the p1 fallback below.
			color = prefs.getString("color", "");


			if ("p1_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p1);


			} else if ("p2_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p2);


			} else if ("p3_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p3);


			} else if ("p4_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p4);


			} else if ("p5_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p5);


			} else if ("p6_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p6);


			} else if ("p7_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p7);


			} else if ("p8_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p8);


			} else if ("p9_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p9);


			} else if ("p10_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p10);


			} else if ("p11_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p11);


			} else if ("p12_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p12);


			} else if ("p13_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p13);


			} else if ("p14_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p14);


			} else if ("p15_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p15);


			} else if ("p16_thumb".equals(color)) {


				background = BitmapFactory.decodeResource(context.getResources(),


						R.drawable.p16);


			}


		} else {


			// Any exception in the custom path, such as a failed decode or a drawable that is not
			// a BitmapDrawable, becomes a null bitmap so the fallback below still runs.
			try {


				// The stored text is Base64-decoded back to the encoded image bytes before the
				// platform image decoder reads them.
				byte[] backgroundImage = Base64.decodeBase64(prefs.getString("customBackgroundImage", "").getBytes());


				ByteArrayInputStream imageStream = new ByteArrayInputStream(backgroundImage);


				// createFromStream returns null for bytes it cannot decode; calling getBitmap on
				// that null then throws inside the try and is caught.
				Drawable theBackground = Drawable.createFromStream(imageStream, "customBackgroundImage");


				background = ((BitmapDrawable) theBackground).getBitmap();


				imageStream.close();


			} catch (Exception e) {


				background = null;


			}


		}


		// Shared fallback for both branches: an unmatched color name and a failed custom image
		// both arrive here as null.
		if (background == null) {


			background = BitmapFactory.decodeResource(context.getResources(),


					R.drawable.p1);


		}


		return background;


	}


	/**
	 * Synchronized on this renderer; it commits the editor, rebuilds the background bitmap and
	 * uploads it, and needs the live gl handed in from a render callback.
	 */
	private synchronized void loadBackgroundTexture(GL10 gl) {


		// Pushes any edits pending on prefsEditor into the preferences before loadBackgroundBitmap
		// reads them.
		prefsEditor.commit();


		Bitmap bg = loadBackgroundBitmap();


		backgroundRenderer.loadTexture(gl, context, bg);


	}


	/**
	 * Rebuilds all six face textures using the same three modes as onSurfaceCreated: "tab0" one
	 * image shared by every face, "tab1" six stored images, "tab2" up to six album thumbnails. Any
	 * exception ends the method silently; faces uploaded before the failure keep their new
	 * textures and later faces are not reloaded.
	 */
	private void loadFaceTextures(GL10 gl) {


		String tab, albumfronttext, albumbacktext, albumlefttext, albumrighttext, albumtoptext, albumbottomtext, singletext, fronttext, backtext, lefttext, righttext, toptext, bottomtext;


		byte[] singlebyte, frontbyte, backbyte, leftbyte, rightbyte, topbyte, bottombyte;


		ByteArrayInputStream singlebase64, fronttextbase, backtextbase, lefttextbase, righttextbase, toptextbase,


				bottomtextbase;


		Drawable drawable, drawable2, drawable3, drawable4, drawable5, drawable6,


				singleimage, frontimage, backimage, leftimage, rightimage, topimage, bottomimage;


		Bitmap bitmap, frontThumbnail, backThumbnail, leftThumbnail, rightThumbnail, topThumbnail, bottomThumbnail;


		int albumPhotoCount;


		try {


			// An absent "tab" is treated as "tab0"; a value other than the three known tabs loads
			// nothing.
			tab = prefs.getString("tab", "tab0");


			if ("tab0".equals(tab)) {


				singletext = prefs.getString("singleImage", "");


				// With no stored image the bundled android picture goes on all six faces unframed;
				// applyFrame is called only in the decoded-image branch below.
				if ("".equals(singletext)) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					singleimage = new BitmapDrawable(context.getResources(), bitmap);


					faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					// Recycled right after the sixth upload, so loadSharedTexture must be done
					// with the pixels by the time it returns.
					bitmap.recycle();


				} else {


					// The stored text holds Base64 image bytes; decoding them into a Drawable can
					// yield null, which is replaced by the android picture before framing.
					singlebyte = Base64.decodeBase64(singletext.getBytes());


					singlebase64 = new ByteArrayInputStream(singlebyte);


					singleimage = Drawable.createFromStream(singlebase64, "singleImage");


					if (singleimage == null) {


						bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


						singleimage = new BitmapDrawable(context.getResources(), bitmap);


					}


					// The framed drawable, not the decoded one, goes to all six faces, and its
					// bitmap is recycled afterwards through a BitmapDrawable cast; a
					// ClassCastException there would end the method through the catch.
					drawable = FrameUtils.applyFrame(context, singleimage);


					faceRenderer.loadSharedTexture(gl, 1, context, drawable);


					faceRenderer.loadSharedTexture(gl, 2, context, drawable);


					faceRenderer.loadSharedTexture(gl, 3, context, drawable);


					faceRenderer.loadSharedTexture(gl, 4, context, drawable);


					faceRenderer.loadSharedTexture(gl, 5, context, drawable);


					faceRenderer.loadSharedTexture(gl, 6, context, drawable);


					((BitmapDrawable) drawable).getBitmap().recycle();


				}


			} else if ("tab1".equals(tab)) {


				// Each face has its own key; all six strings are read and decoded before any
				// upload, and each result is checked separately, so one bad image only switches
				// that face to the android picture.
				fronttext = prefs.getString("frontImage", "");


				backtext = prefs.getString("backImage", "");


				lefttext = prefs.getString("leftImage", "");


				righttext = prefs.getString("rightImage", "");


				toptext = prefs.getString("topImage", "");


				bottomtext = prefs.getString("bottomImage", "");


				frontbyte = Base64.decodeBase64(fronttext.getBytes());


				backbyte = Base64.decodeBase64(backtext.getBytes());


				leftbyte = Base64.decodeBase64(lefttext.getBytes());


				rightbyte = Base64.decodeBase64(righttext.getBytes());


				topbyte = Base64.decodeBase64(toptext.getBytes());


				bottombyte = Base64.decodeBase64(bottomtext.getBytes());


				fronttextbase = new ByteArrayInputStream(frontbyte);


				backtextbase = new ByteArrayInputStream(backbyte);


				lefttextbase = new ByteArrayInputStream(leftbyte);


				righttextbase = new ByteArrayInputStream(rightbyte);


				toptextbase = new ByteArrayInputStream(topbyte);


				bottomtextbase = new ByteArrayInputStream(bottombyte);


				frontimage = Drawable.createFromStream(fronttextbase, "frontimage");


				backimage = Drawable.createFromStream(backtextbase, "backimage");


				leftimage = Drawable.createFromStream(lefttextbase, "leftimage");


				rightimage = Drawable.createFromStream(righttextbase, "rightimage");


				topimage = Drawable.createFromStream(toptextbase, "topimage");


				bottomimage = Drawable.createFromStream(bottomtextbase, "bottomimage");


				// A face whose drawable decoded to null gets a fresh android bitmap; these
				// per-face fallbacks are not recycled here.
				if (frontimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					frontimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable = FrameUtils.applyFrame(context, frontimage);


				// Face indices follow the key order: frontImage 1, backImage 2, leftImage 3,
				// rightImage 4, topImage 5, bottomImage 6.
				faceRenderer.loadTexture(gl, 1, context, drawable);


				if (backimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					backimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable2 = FrameUtils.applyFrame(context, backimage);


				faceRenderer.loadTexture(gl, 2, context, drawable2);


				if (leftimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					leftimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable3 = FrameUtils.applyFrame(context, leftimage);


				faceRenderer.loadTexture(gl, 3, context, drawable3);


				if (rightimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					rightimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable4 = FrameUtils.applyFrame(context, rightimage);


				faceRenderer.loadTexture(gl, 4, context, drawable4);


				if (topimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					topimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable5 = FrameUtils.applyFrame(context, topimage);


				faceRenderer.loadTexture(gl, 5, context, drawable5);


				if (bottomimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					bottomimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable6 = FrameUtils.applyFrame(context, bottomimage);


				faceRenderer.loadTexture(gl, 6, context, drawable6);


			} else if ("tab2".equals(tab)) {


				// Number of album photos, expected 0 to 6; faces are filled in the order front,
				// back, left, right, top, bottom, and a value outside that range matches none of
				// the branches below, so no face is loaded.
				albumPhotoCount = prefs.getInt("Albummodenumber", 0);


				// One placeholder bitmap serves every face that has no album photo or whose
				// thumbnail fails to load; each branch recycles it only after its last upload.
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


				singleimage = new BitmapDrawable(context.getResources(), bitmap);


				// No photos: the placeholder goes on all six faces.
				if (albumPhotoCount == 0) {


					faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				// A count of 1 loads the "Albummodefront" thumbnail on face 1 and the placeholder
				// on faces 2 to 6.
				if (albumPhotoCount == 1) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					// The stored string is passed to MediaThumbnails with a bitmapSize by
					// bitmapSize request, 512 by 512 by default; a null result puts the
					// placeholder on that face instead.
					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					// Faces beyond the photo count get the shared placeholder.
					faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					// Recycled last, after every face that might reuse it has been uploaded.
					bitmap.recycle();


				}


				// Two photos: faces 1 and 2 from the album, faces 3 to 6 placeholder.
				if (albumPhotoCount == 2) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					// The back photo is read from the key "Albummodback", whose spelling differs
					// from the other album keys; whatever code writes it has to use the same
					// string.
					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				// Three photos: front, back and left from the album; right, top and bottom get the
				// placeholder.
				if (albumPhotoCount == 3) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					albumlefttext = prefs.getString("Albummodeleft", "");


					leftThumbnail = mediaThumbnails.loadBitmap(albumlefttext, bitmapSize, bitmapSize);


					if (leftThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					} else {


						drawable3 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), leftThumbnail));


						faceRenderer.loadTexture(gl, 3, context, drawable3);


					}


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				// Four photos: the first four faces from the album; top and bottom get the
				// placeholder.
				if (albumPhotoCount == 4) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					albumlefttext = prefs.getString("Albummodeleft", "");


					leftThumbnail = mediaThumbnails.loadBitmap(albumlefttext, bitmapSize, bitmapSize);


					if (leftThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					} else {


						drawable3 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), leftThumbnail));


						faceRenderer.loadTexture(gl, 3, context, drawable3);


					}


					albumrighttext = prefs.getString("Albummoderight", "");


					rightThumbnail = mediaThumbnails.loadBitmap(albumrighttext, bitmapSize, bitmapSize);


					if (rightThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					} else {


						drawable4 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), rightThumbnail));


						faceRenderer.loadTexture(gl, 4, context, drawable4);


					}


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				// Five photos: only the bottom face, index 6, keeps the placeholder.
				if (albumPhotoCount == 5) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					albumlefttext = prefs.getString("Albummodeleft", "");


					leftThumbnail = mediaThumbnails.loadBitmap(albumlefttext, bitmapSize, bitmapSize);


					if (leftThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					} else {


						drawable3 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), leftThumbnail));


						faceRenderer.loadTexture(gl, 3, context, drawable3);


					}


					albumrighttext = prefs.getString("Albummoderight", "");


					rightThumbnail = mediaThumbnails.loadBitmap(albumrighttext, bitmapSize, bitmapSize);


					if (rightThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					} else {


						drawable4 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), rightThumbnail));


						faceRenderer.loadTexture(gl, 4, context, drawable4);


					}


					albumtoptext = prefs.getString("Albummodetop", "");


					topThumbnail = mediaThumbnails.loadBitmap(albumtoptext, bitmapSize, bitmapSize);


					if (topThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					} else {


						drawable5 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), topThumbnail));


						faceRenderer.loadTexture(gl, 5, context, drawable5);


					}


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				// Six photos: every face tries its own thumbnail and falls back to the placeholder
				// on its own.
				if (albumPhotoCount == 6) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					albumlefttext = prefs.getString("Albummodeleft", "");


					leftThumbnail = mediaThumbnails.loadBitmap(albumlefttext, bitmapSize, bitmapSize);


					if (leftThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					} else {


						drawable3 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), leftThumbnail));


						faceRenderer.loadTexture(gl, 3, context, drawable3);


					}


					albumrighttext = prefs.getString("Albummoderight", "");


					rightThumbnail = mediaThumbnails.loadBitmap(albumrighttext, bitmapSize, bitmapSize);


					if (rightThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					} else {


						drawable4 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), rightThumbnail));


						faceRenderer.loadTexture(gl, 4, context, drawable4);


					}


					albumtoptext = prefs.getString("Albummodetop", "");


					topThumbnail = mediaThumbnails.loadBitmap(albumtoptext, bitmapSize, bitmapSize);


					if (topThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					} else {


						drawable5 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), topThumbnail));


						faceRenderer.loadTexture(gl, 5, context, drawable5);


					}


					albumbottomtext = prefs.getString("Albummodebottom", "");


					bottomThumbnail = mediaThumbnails.loadBitmap(albumbottomtext, bitmapSize, bitmapSize);


					if (bottomThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					} else {


						drawable6 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), bottomThumbnail));


						faceRenderer.loadTexture(gl, 6, context, drawable6);


					}


					bitmap.recycle();


				}


			}


		} catch (Exception e) {


		}


	}


	/**
	 * Sets the blend and depth state from "seeThrough" right before drawing, so a changed
	 * preference takes effect on the next frame without recreating the surface.
	 */
	private void applyBlend(GL10 gl) {


		if (prefs.getBoolean("seeThrough", false)) {


			gl.glDisable(GL10.GL_DEPTH_TEST);


			gl.glEnable(GL10.GL_BLEND);


			// Additive blending: each fragment adds its color times its alpha to what is already
			// drawn, so red 0.5 at alpha 0.5 over red 0.4 gives 0.4 + 0.25 = 0.65; with depth
			// testing off, rear faces show through.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);


		} else {


			// Opaque mode: depth testing hides rear faces and blending is off.
			gl.glEnable(GL10.GL_DEPTH_TEST);


			gl.glDisable(GL10.GL_BLEND);


		}


	}


	/**
	 * Negates the incoming offset, so an offset of 0.25 puts the model at X -0.25 on the next
	 * frame.
	 */
	public void setOffsetX(float offsetX) {


		this.offsetX = -offsetX;


	}


	/**
	 * Draw pass that draws the background and faces with their current textures and then reloads
	 * both from the preferences, decoding images on every call. It applies no model translation or
	 * rotation, so the faces are drawn at the identity model-view matrix.
	 */
	public void drawScene(GL10 gl) {


		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);


		// Setup the model-view matrix.


		gl.glMatrixMode(GL10.GL_MODELVIEW);


		gl.glLoadIdentity();


		// Enable the vertex and texture state.


		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);


		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


		// Re-read on each call so toggling the background preference affects the next pass.
		showBackground = prefs.getBoolean("showBgimage", true);


		FrameUtils.frameEnabled = prefs.getBoolean("showPhotoFrame", false);


		// Frame settings are refreshed before loadFaceTextures builds the framed face textures
		// below.
		FrameUtils.frameBitmap = FrameUtils.getScaledFrame(context);


		// draw background


		if (showBackground) {


			// translate far into the screen


			gl.glPushMatrix();


			// Pushed onto a saved matrix so the translation and scale apply only to the
			// background.
			gl.glTranslatef(0, 0, -100);


			// Stretches the background quad by 32 horizontally and 48 vertically at this depth;
			// onDrawFrame uses 48 by 48.
			gl.glScalef(32, 48, 1);


			applyBlend(gl);


			backgroundRenderer.draw(gl);


			// Uploaded after the draw, so a newly chosen background shows on the following pass.
			loadBackgroundTexture(gl);


			gl.glPopMatrix();


		}


		// Faces are drawn with the textures from the previous pass. loadFaceTextures then rebuilds
		// them for the next one.
		faceRenderer.draw(gl);


		loadFaceTextures(gl);


	}


	/**
	 * Per-frame draw: the background quad if enabled, then the model placed by offsetX and
	 * CubeSize and spun by elapsed time. It calls no texture loader, so image choices made after
	 * surface creation appear only once onSurfaceCreated, loadFaceTextures or
	 * loadBackgroundTexture has rebuilt the textures.
	 */
	@Override
	public void onDrawFrame(GL10 gl) {


		String setting;


		// Depth is cleared along with color so the model's depth test starts fresh each frame.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);


		// Setup the model-view matrix.


		gl.glMatrixMode(GL10.GL_MODELVIEW);


		// Reset every frame so the translations and rotations below do not pile up between frames.
		gl.glLoadIdentity();


		// Enable the vertex and texture state.


		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);


		// Re-enabled every frame because onSurfaceCreated disables both client states after its
		// uploads.
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


		showBackground = prefs.getBoolean("showBgimage", true);


		if (showBackground) {


			// draw background


			// translate far into the screen


			gl.glPushMatrix();


			gl.glTranslatef(0, 0, -100);


			// The background is scaled 48 by 48 at depth -100, behind the model.
			gl.glScalef(48, 48, 1);


			applyBlend(gl);


			backgroundRenderer.draw(gl);


			gl.glPopMatrix();


		} else {


			// applyBlend still runs without a background so the model's blend and depth state
			// follow "seeThrough" either way.
			applyBlend(gl);


		}


		// CubeSize sets the model's distance from the camera, with 90 as the default.
		int cubeSize = prefs.getInt("CubeSize", 90);


		// Clamping to at least 1 keeps the divisor positive, so the distance below stays finite
		// and in front of the camera.
		if (cubeSize < 1)


			cubeSize = 1;


		// Z is 90 / CubeSize * -3.5: CubeSize 90 gives -3.5, 180 gives -1.75 (closer, so larger on
		// screen) and 45 gives -7; X is the negated wallpaper offset.
		gl.glTranslatef(offsetX, 0, 90.0f / cubeSize * -3.5f);


		// Milliseconds since onSurfaceCreated set startTime.
		long elapsed = System.currentTimeMillis() - startTime;


		float angle = elapsed;


		// getString throws when a key holds a value of another type; the catch then skips the
		// remaining rotations, and the model is drawn with whatever was applied so far.
		try {


			// rotation angle grows with elapsed time at the speed chosen in "Rotate"


			angle *= 0.015f;


			// Rotate values "1" to "5" give 0.003, 0.01, 0.015, 0.03 and 0.06 degrees per
			// millisecond; the default "3" and any unknown value keep 0.015, so 10 seconds at "3"
			// is 10000 * 0.015 = 150 degrees.
			setting = prefs.getString("Rotate", "3");


			if ("1".equals(setting)) {


				angle = elapsed * 0.003f;


			} else if ("2".equals(setting)) {


				angle = elapsed * 0.01f;


			} else if ("3".equals(setting)) {


				angle = elapsed * 0.015f;


			} else if ("4".equals(setting)) {


				angle = elapsed * 0.03f;


			} else if ("5".equals(setting)) {


				angle = elapsed * 0.06f;


			}


			// The "model" key picks the spin axis: Y for "model1" and the default, then (0,1,1),
			// (1,1,0) or (1,1,1), which GL normalizes; an unknown value applies no timed spin.
			setting = prefs.getString("model", "model1");


			if ("model1".equals(setting)) {


				gl.glRotatef(angle, 0, 1, 0);


			} else if ("model2".equals(setting)) {


				gl.glRotatef(angle, 0, 1, 1);


			} else if ("model3".equals(setting)) {


				gl.glRotatef(angle, 1, 1, 0);


			} else if ("model4".equals(setting)) {


				gl.glRotatef(angle, 1, 1, 1);


			}


			// Composed after the timed spin, so rotationX and rotationY turn the model about its
			// own axes, which the spin then carries round.
			gl.glRotatef(rotationX, 1, 0, 0);


			gl.glRotatef(rotationY, 0, 1, 0);


		} catch (Exception e) {


		}


		// Drawn with the matrix built above and the textures last uploaded.
		faceRenderer.draw(gl);


	}


	/**
	 * Called when the surface is created and whenever its size changes; rebuilds the projection
	 * for the new aspect ratio.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {


		gl.glViewport(0, 0, w, h);


		gl.glMatrixMode(GL10.GL_PROJECTION);


		gl.glLoadIdentity();


		// 45-degree vertical field of view, aspect w/h, near plane 1 and far plane 100; the model
		// sits a few units in front and the background sits at the far limit.
		GLU.gluPerspective(gl, 45.0f, (float) w / h, 1f, 100);


	}


	/**
	 * Runs on the GL thread whenever a new surface or context is created, so the textures are
	 * uploaded here again. It opens the preferences, sets startTime, lighting, material, depth and
	 * blend state, then loads the background and the six faces with the same rules as
	 * loadBackgroundBitmap and loadFaceTextures.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {


		// Opened here rather than in the constructor; every later preference read goes through
		// this field.
		prefs = context.getSharedPreferences("base64", Context.MODE_PRIVATE);


		prefsEditor = prefs.edit();


		boolean showBG;


		startTime = System.currentTimeMillis();


		showBG = prefs.getBoolean("showBgimage", true);


		showBackground = showBG;


		// Without a background the clear color is fully transparent black.
		if (!showBG)


			gl.glClearColor(0, 0, 0, 0);


		// photo frame settings


		FrameUtils.frameEnabled = prefs.getBoolean("showPhotoFrame", false);


		// Frame settings have to be in FrameUtils before the face textures below are framed.
		FrameUtils.frameBitmap = FrameUtils.getScaledFrame(context);


		// Setup our lighting.


		float[] mAmbientLight = { 0.2f, 0.2f, 0.2f, 1.0f };


		float[] mDiffuseLight = { 1.0f, 1.0f, 1.0f, 1.0f };


		// A fourth component of 1 makes LIGHT0 a positional light at (1,1,1) rather than a
		// direction.
		float[] mLightPosition = { 1.0f, 1.0f, 1.0f, 1f };


		gl.glEnable(GL10.GL_LIGHTING);


		gl.glEnable(GL10.GL_LIGHT0);


		// Dim grey ambient with white diffuse light, so faces turned away from the light still
		// show at about a fifth of full brightness.
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_AMBIENT, mAmbientLight, 0);


		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_DIFFUSE, mDiffuseLight, 0);


		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, mLightPosition, 0);


		float[] ambientColour = { 1.0f, 1.0f, 1.0f, 1.0f };


		float[] diffuseColour = { 1.0f, 1.0f, 1.0f, 1.0f };


		// White ambient and diffuse material on both sides, so the light alone sets the shading of
		// the textured faces.
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, ambientColour, 0);


		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, diffuseColour, 0);


		// Depth testing is on by default; the seeThrough block below turns it off again.
		gl.glEnable(GL10.GL_DEPTH_TEST);


		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);


		// Same state as the see-through branch of applyBlend, which onDrawFrame reapplies every
		// frame.
		if (prefs.getBoolean("seeThrough", false)) {


			// set up the see through bits


			gl.glDisable(GL10.GL_DEPTH_TEST);


			gl.glEnable(GL10.GL_BLEND);


			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);


		}


		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


		// Texturing is enabled once here; no code in this class disables it.
		gl.glEnable(GL10.GL_TEXTURE_2D);


		String tab, albumfronttext, albumbacktext, albumlefttext, albumrighttext, albumtoptext, albumbottomtext, singletext, fronttext, backtext, lefttext, righttext, toptext, bottomtext;


		byte[] singlebyte, frontbyte, backbyte, leftbyte, rightbyte, topbyte, bottombyte;


		ByteArrayInputStream singlebase64, fronttextbase, backtextbase, lefttextbase, righttextbase, toptextbase,


				bottomtextbase;


		Bitmap bitmap, frontThumbnail, backThumbnail, leftThumbnail, rightThumbnail, topThumbnail, bottomThumbnail;


		Drawable drawable, drawable2, drawable3, drawable4, drawable5, drawable6,


				singleimage, frontimage, backimage, leftimage, rightimage, topimage,


				bottomimage;


		int albumPhotoCount;


		// The background is uploaded only when it is shown at creation time.
		if (showBG) {


			Bitmap bg = loadBackgroundBitmap();


			backgroundRenderer.loadTexture(gl, context, bg);


		}


		// Face loading mirrors loadFaceTextures branch for branch; any exception skips the
		// remaining faces, and the client states below are still disabled because the catch sits
		// inside this method.
		try {


			tab = prefs.getString("tab", "tab0");


			// "tab0", or no tab saved: one image on all six faces.
			if ("tab0".equals(tab)) {


				singletext = prefs.getString("singleImage", "");


				if ("".equals(singletext)) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					singleimage = new BitmapDrawable(context.getResources(), bitmap);


					faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				} else {


					singlebyte = Base64.decodeBase64(singletext.getBytes());


					singlebase64 = new ByteArrayInputStream(singlebyte);


					singleimage = Drawable.createFromStream(singlebase64, "singleImage");


					if (singleimage == null) {


						bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


						singleimage = new BitmapDrawable(context.getResources(), bitmap);


					}


					// The framed single image is shared by all six faces, and its bitmap is
					// recycled once the sixth upload returns.
					Drawable drawable1 = FrameUtils.applyFrame(context, singleimage);


					faceRenderer.loadSharedTexture(gl, 1, context, drawable1);


					faceRenderer.loadSharedTexture(gl, 2, context, drawable1);


					faceRenderer.loadSharedTexture(gl, 3, context, drawable1);


					faceRenderer.loadSharedTexture(gl, 4, context, drawable1);


					faceRenderer.loadSharedTexture(gl, 5, context, drawable1);


					faceRenderer.loadSharedTexture(gl, 6, context, drawable1);


					((BitmapDrawable) drawable1).getBitmap().recycle();


				}


			} else if ("tab1".equals(tab)) {


				// "tab1": six separate images keyed front, back, left, right, top and bottom for
				// faces 1 to 6, each falling back to the android picture if it fails to decode.
				fronttext = prefs.getString("frontImage", "");


				backtext = prefs.getString("backImage", "");


				lefttext = prefs.getString("leftImage", "");


				righttext = prefs.getString("rightImage", "");


				toptext = prefs.getString("topImage", "");


				bottomtext = prefs.getString("bottomImage", "");


				frontbyte = Base64.decodeBase64(fronttext.getBytes());


				backbyte = Base64.decodeBase64(backtext.getBytes());


				leftbyte = Base64.decodeBase64(lefttext.getBytes());


				rightbyte = Base64.decodeBase64(righttext.getBytes());


				topbyte = Base64.decodeBase64(toptext.getBytes());


				bottombyte = Base64.decodeBase64(bottomtext.getBytes());


				fronttextbase = new ByteArrayInputStream(frontbyte);


				backtextbase = new ByteArrayInputStream(backbyte);


				lefttextbase = new ByteArrayInputStream(leftbyte);


				righttextbase = new ByteArrayInputStream(rightbyte);


				toptextbase = new ByteArrayInputStream(topbyte);


				bottomtextbase = new ByteArrayInputStream(bottombyte);


				frontimage = Drawable.createFromStream(fronttextbase, "frontimage");


				backimage = Drawable.createFromStream(backtextbase, "backimage");


				leftimage = Drawable.createFromStream(lefttextbase, "leftimage");


				rightimage = Drawable.createFromStream(righttextbase, "rightimage");


				topimage = Drawable.createFromStream(toptextbase, "topimage");


				bottomimage = Drawable.createFromStream(bottomtextbase, "bottomimage");


				if (frontimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					frontimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				Drawable drawable0 = FrameUtils.applyFrame(context, frontimage);


				faceRenderer.loadTexture(gl, 1, context, drawable0);


				if (backimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					backimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				Drawable drawable1 = FrameUtils.applyFrame(context, backimage);


				faceRenderer.loadTexture(gl, 2, context, drawable1);


				if (leftimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					leftimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable2 = FrameUtils.applyFrame(context, leftimage);


				faceRenderer.loadTexture(gl, 3, context, drawable2);


				if (rightimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					rightimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable3 = FrameUtils.applyFrame(context, rightimage);


				faceRenderer.loadTexture(gl, 4, context, drawable3);


				if (topimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					topimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable4 = FrameUtils.applyFrame(context, topimage);


				faceRenderer.loadTexture(gl, 5, context, drawable4);


				if (bottomimage == null) {


					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


					bottomimage = new BitmapDrawable(context.getResources(), bitmap);


				}


				drawable5 = FrameUtils.applyFrame(context, bottomimage);


				faceRenderer.loadTexture(gl, 6, context, drawable5);


			} else if ("tab2".equals(tab)) {


				// "tab2": album thumbnails for the first Albummodenumber faces and the placeholder
				// elsewhere, exactly as in loadFaceTextures.
				albumPhotoCount = prefs.getInt("Albummodenumber", 0);


				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.android);


				singleimage = new BitmapDrawable(context.getResources(), bitmap);


				if (albumPhotoCount == 0) {


					faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				if (albumPhotoCount == 1) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				if (albumPhotoCount == 2) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				if (albumPhotoCount == 3) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					albumlefttext = prefs.getString("Albummodeleft", "");


					leftThumbnail = mediaThumbnails.loadBitmap(albumlefttext, bitmapSize, bitmapSize);


					if (leftThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					} else {


						drawable3 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), leftThumbnail));


						faceRenderer.loadTexture(gl, 3, context, drawable3);


					}


					faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				if (albumPhotoCount == 4) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					albumlefttext = prefs.getString("Albummodeleft", "");


					leftThumbnail = mediaThumbnails.loadBitmap(albumlefttext, bitmapSize, bitmapSize);


					if (leftThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					} else {


						drawable3 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), leftThumbnail));


						faceRenderer.loadTexture(gl, 3, context, drawable3);


					}


					albumrighttext = prefs.getString("Albummoderight", "");


					rightThumbnail = mediaThumbnails.loadBitmap(albumrighttext, bitmapSize, bitmapSize);


					if (rightThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					} else {


						drawable4 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), rightThumbnail));


						faceRenderer.loadTexture(gl, 4, context, drawable4);


					}


					faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				if (albumPhotoCount == 5) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					albumlefttext = prefs.getString("Albummodeleft", "");


					leftThumbnail = mediaThumbnails.loadBitmap(albumlefttext, bitmapSize, bitmapSize);


					if (leftThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					} else {


						drawable3 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), leftThumbnail));


						faceRenderer.loadTexture(gl, 3, context, drawable3);


					}


					albumrighttext = prefs.getString("Albummoderight", "");


					rightThumbnail = mediaThumbnails.loadBitmap(albumrighttext, bitmapSize, bitmapSize);


					if (rightThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					} else {


						drawable4 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), rightThumbnail));


						faceRenderer.loadTexture(gl, 4, context, drawable4);


					}


					albumtoptext = prefs.getString("Albummodetop", "");


					topThumbnail = mediaThumbnails.loadBitmap(albumtoptext, bitmapSize, bitmapSize);


					if (topThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					} else {


						drawable5 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), topThumbnail));


						faceRenderer.loadTexture(gl, 5, context, drawable5);


					}


					faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					bitmap.recycle();


				}


				if (albumPhotoCount == 6) {


					albumfronttext = prefs.getString("Albummodefront", "");


					MediaThumbnails mediaThumbnails = new MediaThumbnails();


					frontThumbnail = mediaThumbnails.loadBitmap(albumfronttext, bitmapSize, bitmapSize);


					if (frontThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 1, context, singleimage);


					} else {


						drawable = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), frontThumbnail));


						faceRenderer.loadTexture(gl, 1, context, drawable);


					}


					albumbacktext = prefs.getString("Albummodback", "");


					backThumbnail = mediaThumbnails.loadBitmap(albumbacktext, bitmapSize, bitmapSize);


					if (backThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 2, context, singleimage);


					} else {


						drawable2 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), backThumbnail));


						faceRenderer.loadTexture(gl, 2, context, drawable2);


					}


					albumlefttext = prefs.getString("Albummodeleft", "");


					leftThumbnail = mediaThumbnails.loadBitmap(albumlefttext, bitmapSize, bitmapSize);


					if (leftThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 3, context, singleimage);


					} else {


						drawable3 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), leftThumbnail));


						faceRenderer.loadTexture(gl, 3, context, drawable3);


					}


					albumrighttext = prefs.getString("Albummoderight", "");


					rightThumbnail = mediaThumbnails.loadBitmap(albumrighttext, bitmapSize, bitmapSize);


					if (rightThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 4, context, singleimage);


					} else {


						drawable4 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), rightThumbnail));


						faceRenderer.loadTexture(gl, 4, context, drawable4);


					}


					albumtoptext = prefs.getString("Albummodetop", "");


					topThumbnail = mediaThumbnails.loadBitmap(albumtoptext, bitmapSize, bitmapSize);


					if (topThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 5, context, singleimage);


					} else {


						drawable5 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), topThumbnail));


						faceRenderer.loadTexture(gl, 5, context, drawable5);


					}


					albumbottomtext = prefs.getString("Albummodebottom", "");


					bottomThumbnail = mediaThumbnails.loadBitmap(albumbottomtext, bitmapSize, bitmapSize);


					if (bottomThumbnail == null) {


						faceRenderer.loadSharedTexture(gl, 6, context, singleimage);


					} else {


						drawable6 = FrameUtils.applyFrame(context, new BitmapDrawable(context.getResources(), bottomThumbnail));


						faceRenderer.loadTexture(gl, 6, context, drawable6);


					}


					bitmap.recycle();


				}


			}


		} catch (Exception e) {


		}


		// Client states are switched off after the uploads; onDrawFrame and drawScene enable them
		// again before drawing.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);


		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	/**
	 * Extra rotation in degrees about X and then Y, applied each frame after the timed spin;
	 * public so other code can set it, and read on the GL thread.
	 */
	public float rotationX = 0, rotationY = 0;
	/**
	 * Width and height requested for each album thumbnail.
	 */
	public static int bitmapSize = 512;
}
