/*
 * Runs the cube as a live wallpaper: the service makes one CubeEngine per wallpaper instance, and
 * each engine owns a GLSurfaceView whose renderer draws onto the engine's surface. Visibility
 * pauses and resumes GL drawing, home-screen offsets pan the cube, and drags turn it by writing
 * rotation fields on the renderer.
 */
package com.braderia.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper service: each engine draws a WallpaperRenderer on the wallpaper surface.
 */
public class Wallpaper extends WallpaperService {

	/**
	 * Degrees of cube rotation per pixel dragged.
	 */
	private static final float TOUCH_SCALE = 180.0f / 320;

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	class CubeEngine extends Engine {

		private WallpaperGLSurfaceView glSurfaceView;

		private WallpaperRenderer renderer;

		/**
		 * Last touch position, updated on every event so that each move adds only the distance
		 * since the previous event.
		 */
		private float lastX, lastY;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
			// The view is never attached to a window; getHolder below supplies the surface it
			// draws on.
			glSurfaceView = new WallpaperGLSurfaceView(Wallpaper.this);
			renderer = new WallpaperRenderer(Wallpaper.this);
			glSurfaceView.setRenderer(renderer);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// A resume makes a new GL surface, so the renderer reads the settings again.
			if (visible) {
				glSurfaceView.onResume();
			} else {
				glSurfaceView.onPause();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			// xOffset runs from 0 (first home screen) to 1 (last); the middle screen centres the cube.
			renderer.setOffsetX(xOffset - 0.5f);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// A vertical drag turns the cube about x and a horizontal one about y; with
				// TOUCH_SCALE, a 320-pixel drag adds 180 degrees.
				renderer.rotationX += (event.getY() - lastY) * TOUCH_SCALE;
				renderer.rotationY += (event.getX() - lastX) * TOUCH_SCALE;
			}
			// Down and up events also record the position, so a new drag starts from where the
			// finger went down rather than from where the last drag ended.
			lastX = event.getX();
			lastY = event.getY();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Ends the GL thread together with the engine, since the view is never detached from a
			// window on its own.
			glSurfaceView.onDestroy();
		}

		/**
		 * A GLSurfaceView that draws on the engine's surface instead of its own window.
		 */
		class WallpaperGLSurfaceView extends GLSurfaceView {

			WallpaperGLSurfaceView(Context context) {
				super(context);
			}

			@Override
			public SurfaceHolder getHolder() {
				// GLSurfaceView builds its GL surface on the holder returned here, which is what
				// puts the drawing onto the wallpaper.
				return getSurfaceHolder();
			}

			void onDestroy() {
				// Stops the GL thread.
				super.onDetachedFromWindow();
			}
		}
	}
}
