/*
 * Composites a photo under the frame overlay into a fresh square bitmap; the constructor keeps
 * nothing from its context.
 */
package com.braderia.wallpaper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws FrameUtils.frameBitmap over a photo.
 */
public class FrameRenderer {

	public FrameRenderer(Context context) {
	}

	/**
	 * A new 256x256 bitmap: the photo scaled to fill it, with the frame drawn over it.
	 */
	public Bitmap render(Bitmap photo) {
		Bitmap framed = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(framed);
		Rect rect = new Rect(0, 0, 256, 256);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		// A null source rect takes the whole photo and stretches it to 256x256, so a photo that is
		// not square is distorted; the filter flag smooths the scaling.
		canvas.drawBitmap(photo, null, rect, paint);
		// Drawn second, so the frame lies on top of the photo.
		canvas.drawBitmap(FrameUtils.frameBitmap, null, rect, paint);
		return framed;
	}
}
