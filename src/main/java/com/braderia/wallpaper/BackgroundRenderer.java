/*
 * Uploads one bitmap as the background texture and draws it as a single four-vertex strip, using
 * FaceRenderer's buffer and upload helpers so that a reload writes into the same texture name.
 */
package com.braderia.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The background: a textured quad from -1 to 1, one unit in front of the origin and facing the viewer, so
 * that where the renderer moves it to the far plane it stays just inside the view volume.
 */
class BackgroundRenderer {

	public int textureId;

	/**
	 * Strip order is bottom-left, bottom-right, top-left, top-right at z = 1, the same corner
	 * order FaceRenderer uses for each cube face.
	 */
	private final FloatBuffer vertices = FaceRenderer.floatBuffer(new float[] { -1, -1, 1, 1, -1, 1, -1, 1, 1, 1, 1, 1 });

	/**
	 * Each pair matches the vertex at the same position, with v = 1 at the bottom corners because
	 * bitmap row 0 is the top of the picture.
	 */
	private final FloatBuffer texCoords = FaceRenderer.floatBuffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

	public void loadTexture(GL10 gl, Context context, Bitmap bitmap) {
		textureId = FaceRenderer.upload(gl, textureId, bitmap);
	}

	public void draw(GL10 gl) {
		// Until loadTexture has run, textureId is 0 and nothing is drawn.
		if (textureId == 0)
			return;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glNormal3f(0, 0, 1);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
