/*
 * A one-method callback that hands a decoded bitmap back together with the view it was requested
 * for.
 */
package com.braderia.wallpaper.albummode;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Receives a bitmap that AlbumLoader decoded for an ImageView, on the UI thread.
 */
public interface ImageLoadCallback {
	void onBitmapLoaded(ImageView imageView, Bitmap bitmap);
}
