/*
 * Static helpers and shared state: converts density-independent pixels to screen pixels, makes a
 * tiny video thumbnail, and holds two mode numbers and two folder sets that any class can reach.
 */
package com.bramerel.easyphotoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.TypedValue;

import java.util.HashSet;

public class MediaUtils {
	public static int defaultMode = 0;
	public static int activeMode = 1;
	
	public static HashSet<Constant.FolderInfo> pendingItems = new HashSet<Constant.FolderInfo>();
	public static HashSet<Constant.FolderInfo> loadedItems = new HashSet<Constant.FolderInfo>();

	/**
	 * applyDimension multiplies by the display density and the result is rounded, so 48 dp at
	 * density 3.0 gives 144 px.
	 */
	public static int dpToPx(int dp, Context context) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics()));
	}
	 public static Bitmap videoThumbnail(String videoPath) {
	        return ThumbnailUtils.createVideoThumbnail(videoPath, Thumbnails.MICRO_KIND);
	    }


}
