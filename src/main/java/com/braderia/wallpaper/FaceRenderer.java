/*
 * Builds fixed buffers for a cube of side 1 centred on the origin and draws each face that has a
 * texture as its own four-vertex strip. A face draws either with its own texture, whose GL name is
 * kept per face and written over on reload, or with the shared texture, which is uploaded once per
 * distinct drawable and pointed to by every face that asks for it. The static upload and
 * floatBuffer helpers are also used by BackgroundRenderer. Every GL call here needs the thread
 * that holds the current GL context.
 */
package com.braderia.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The cube: faces 1 to 6 are front, back, left, right, top and bottom, each drawn with its own
 * texture or with the texture shared by all faces loaded from one drawable.
 */
class FaceRenderer {

	/**
	 * Half the side length, so the cube spans -0.5 to 0.5 on each axis.
	 */
	private static final float H = 0.5f;

	/**
	 * Four vertices per face, in triangle strip order bottom-left, bottom-right, top-left,
	 * top-right as seen from outside the cube.
	 */
	private static final float[] VERTICES = {
			// front
			-H, -H, H, H, -H, H, -H, H, H, H, H, H,
			// back
			H, -H, -H, -H, -H, -H, H, H, -H, -H, H, -H,
			// left
			-H, -H, -H, -H, -H, H, -H, H, -H, -H, H, H,
			// right
			H, -H, H, H, -H, -H, H, H, H, H, H, -H,
			// top
			-H, H, H, H, H, H, -H, H, -H, H, H, -H,
			// bottom
			-H, -H, -H, H, -H, -H, -H, -H, H, H, -H, H };

	/**
	 * One normal per face in face order 1 to 6; face f reads entries 3f-3 to 3f-1, so face 2
	 * (back) gets (0, 0, -1).
	 */
	private static final float[] NORMALS = { 0, 0, 1, 0, 0, -1, -1, 0, 0, 1, 0, 0, 0, 1, 0, 0, -1, 0 };

	private final FloatBuffer vertices = floatBuffer(VERTICES);

	private final FloatBuffer texCoords;

	/**
	 * The texture each face draws with, 0 while it has none.
	 */
	private final int[] textures = new int[7];

	/**
	 * Each face's own texture name, kept and reused on reload so reloads do not leak.
	 */
	private final int[] ownTextures = new int[7];

	/**
	 * GL name of the shared texture, 0 until the first shared upload, after which every later
	 * shared drawable is uploaded into this same name.
	 */
	private int sharedTexture;

	/**
	 * Compared by reference, so the same Drawable object is not uploaded twice, while an equal but
	 * distinct object is uploaded again.
	 */
	private Drawable sharedDrawable;

	FaceRenderer() {
		// Eight floats per face: four (u, v) pairs, one for each vertex in strip order.
		float[] coords = new float[48];
		// Only the entries set to 1 are written and the rest stay 0, so every face gets (0,1),
		// (1,1), (0,0), (1,0): the bottom corners take v = 1 and the top corners take v = 0.
		for (int i = 0; i < 48; i += 8) {
			// bitmap row 0 is the top of the picture
			coords[i + 1] = 1;
			coords[i + 2] = 1;
			coords[i + 3] = 1;
			coords[i + 6] = 1;
		}
		texCoords = floatBuffer(coords);
	}

	public void loadTexture(GL10 gl, int face, Context context, Drawable drawable) {
		// The cast accepts only a BitmapDrawable; any other Drawable throws ClassCastException
		// here.
		ownTextures[face] = upload(gl, ownTextures[face], ((BitmapDrawable) drawable).getBitmap());
		// If a face switches back from the shared texture to its own, it reuses its kept name, and
		// no new texture is generated.
		textures[face] = ownTextures[face];
	}

	public void loadSharedTexture(GL10 gl, int face, Context context, Drawable drawable) {
		if (drawable != sharedDrawable) {
			sharedTexture = upload(gl, sharedTexture, ((BitmapDrawable) drawable).getBitmap());
			sharedDrawable = drawable;
		}
		// Every call points the face at the shared texture, even when nothing was uploaded because
		// the drawable was the same one.
		textures[face] = sharedTexture;
	}

	public void draw(GL10 gl) {
		// All faces share these two buffers, so the pointers are set once before the loop; each
		// draw picks its face through the first-vertex offset.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		for (int face = 1; face <= 6; face++) {
			// Faces never loaded keep 0 and are skipped, which leaves a hole in the cube.
			if (textures[face] == 0)
				continue;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[face]);
			gl.glNormal3f(NORMALS[face * 3 - 3], NORMALS[face * 3 - 2], NORMALS[face * 3 - 1]);
			// Face f uses vertices 4(f-1) to 4(f-1)+3, so face 3 (left) draws vertices 8 to 11.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, (face - 1) * 4, 4);
		}
	}

	/**
	 * Uploads the bitmap into texture id, or into a new texture when id is 0; returns the id used.
	 */
	static int upload(GL10 gl, int id, Bitmap bitmap) {
		// An id of 0 means no texture yet, so a name is generated; any other id is bound and its
		// image replaced in place.
		if (id == 0) {
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			id = ids[0];
		}
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Uploads to whatever texture is bound, which is why the bind above must come first; level
		// 0 with no border.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		return id;
	}

	static FloatBuffer floatBuffer(float[] values) {
		// Four bytes per float in direct native-order memory, because GL reads the buffer's memory
		// and not the Java array.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		// Resetting the position to 0 makes GL read from the first value rather than from the end
		// of the put.
		buffer.put(values).position(0);
		return buffer;
	}
}
