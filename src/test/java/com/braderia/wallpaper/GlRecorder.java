/*
 * Implements GL10 through a dynamic proxy, so renderer code runs with no GL context, and pairs
 * with a GLUtils shadow that records texture uploads. The constructor publishes the instance as
 * current because the shadow is static and has no other way to reach a recorder, which means only
 * the latest instance receives uploads. Tests drive a renderer and then read calls, drawn ids and
 * textures.
 */
package com.braderia.wallpaper;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A GL10 stand-in for tests: hands out texture ids, records calls as "name[args]", the texture
 * bound and the vertices pointed to at each glDrawArrays, and (through ShadowGLUtils) a copy of the bitmap uploaded per id.
 */
class GlRecorder implements InvocationHandler {

	/**
	 * Set by each new instance; the shadow writes into whichever instance was built last.
	 */
	static GlRecorder current;

	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	final List<String> calls = new ArrayList<String>();
	final List<Integer> drawn = new ArrayList<Integer>();
	final List<FloatBuffer> drawnVertices = new ArrayList<FloatBuffer>();
	FloatBuffer vertices;
	final Map<Integer, Bitmap> textures = new HashMap<Integer, Bitmap>();
	/**
	 * Ids start at 1, so 0 keeps meaning no texture, as FaceRenderer.upload expects.
	 */
	int uploads, nextId = 1, bound;

	GlRecorder() {
		current = this;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("glGenTextures"))
			for (int i = 0; i < (Integer) args[0]; i++)
				((int[]) args[1])[(Integer) args[2] + i] = nextId++;
		if (name.equals("glBindTexture"))
			bound = (Integer) args[1];
		if (name.equals("glVertexPointer"))
			vertices = (FloatBuffer) args[3];
		if (name.equals("glDrawArrays")) {
			// Takes the bound texture and vertex buffer at each draw, since later calls change
			// both.
			drawn.add(bound);
			drawnVertices.add(vertices);
		}
		calls.add(name + Arrays.toString(args));
		// Every GL10 method returns null, so a method with a primitive return would fail when
		// unboxed; the renderers shown call only void ones.
		return null;
	}

	/** The bitmap last uploaded to the texture bound at the n-th glDrawArrays from the end (1 = last). */
	Bitmap drawnFromEnd(int n) {
		// n = 1 is the last draw; the result is the latest upload for that draw's id, or null when
		// that id never had one.
		return textures.get(drawn.get(drawn.size() - n));
	}

	@Implements(GLUtils.class)
	public static class ShadowGLUtils {
		@Implementation
		protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
			current.uploads++;
			// Copied, so later changes to the caller's bitmap leave the record as uploaded; keyed
			// by the bound id, so the code under test must bind before it uploads.
			current.textures.put(current.bound, bitmap.copy(Bitmap.Config.ARGB_8888, false));
		}
	}
}
