/*
 * Maps an ImageView back to the load it is waiting for by reading the placeholder drawable it
 * shows. Comparing a finished task against this value tells whether the view still waits for it.
 */
package com.bramerel.imaging.loader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bramerel.image.thumbnail.ThumbnailDrawable;
import com.bramerel.image.thumbnail.ThumbnailLoadTask;

public class ThumbnailLoader {

	/**
	 * The task whose placeholder the view shows, or null when the view is null or shows anything
	 * else, such as a loaded bitmap.
	 */
	public static ThumbnailLoadTask getCurrentLoadingTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof ThumbnailDrawable) {
				return ((ThumbnailDrawable) drawable).getTask();
			}
		}
		return null;
	}
}
