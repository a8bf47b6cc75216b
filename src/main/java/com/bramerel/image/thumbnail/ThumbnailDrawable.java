/*
 * A solid dark grey drawable that also carries the ThumbnailLoadTask for the view showing it, so
 * ThumbnailLoader.getCurrentLoadingTask can find the load from the view alone.
 */
package com.bramerel.image.thumbnail;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * The grey placeholder a cell shows while its thumbnail loads. It holds the load task, so a
 * finished load can tell whether the cell still waits for it.
 */
public class ThumbnailDrawable extends ColorDrawable {

	private final ThumbnailLoadTask task;

	public ThumbnailDrawable(ThumbnailLoadTask task) {
		super(Color.DKGRAY);
		this.task = task;
	}

	public ThumbnailLoadTask getTask() {
		return task;
	}
}
