/*
 * Carries one thumbnail load's inputs and result and posts the result to the UI thread. The loader
 * sets the bitmap with setBitmap and then calls setLoaded(true), which packs everything into a
 * Constant.ItemTag message; that order matters, because setLoaded reads the bitmap field when it
 * builds the tag.
 */
package com.bramerel.image.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

import com.bramerel.easyphotoplayer.Constant;
import com.bramerel.easyphotoplayer.PhotoPlayerMain;

import java.lang.ref.WeakReference;

/**
 * One thumbnail load for one cell. The context must be the PhotoPlayerMain whose uiHandler shows
 * the result.
 */
public class ThumbnailLoadTask {

	private Context context;
	private int position;
	private String path;
	private ImageView imageView;
	private Bitmap bitmap;

	/**
	 * extra is not used; callers pass null.
	 */
	public ThumbnailLoadTask(Context context, int position, Object extra, String path,
			ImageView imageView) {
		this.context = context;
		this.position = position;
		this.path = path;
		this.imageView = imageView;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Lets a cell whose view changed get the result in the new view instead of the one the load
	 * began with.
	 */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	/**
	 * Loaded sends message 0 with the view, this task and the bitmap to the activity's uiHandler,
	 * which sets the bitmap if the view still shows this task. Not loaded sends nothing.
	 */
	public void setLoaded(boolean loaded) {
		if (!loaded) {
			return;
		}
		Constant.ItemTag tag = new Constant.ItemTag();
		// Weak, so a view that has gone by the time the message runs can be collected.
		tag.view = new WeakReference<ImageView>(imageView);
		tag.task = this;
		tag.bitmap = bitmap;
		tag.path = path;
		tag.position = position;
		// Message.obtain takes a message from the pool instead of allocating one.
		Message message = Message.obtain();
		message.what = 0;
		message.obj = tag;
		((PhotoPlayerMain) context).uiHandler.sendMessage(message);
	}
}
