/*
 * Serves a grid of square cells for a list of file paths, each position's cell built once and then
 * kept. Building a cell sizes it to columnWidth, hooks its tap to the listener along with that
 * cell's check box, and asks AlbumLoader to fill its thumbnail through the callback. convertView
 * is never used, so every cell built stays held by the adapter.
 */
package com.braderia.wallpaper.albummode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.braderia.wallpaper.R;

import java.util.List;

/**
 * The cells of one folder's pictures: a square thumbnail with a check box. A tap on a cell goes to
 * the listener, which checks or unchecks the box itself.
 */
public class PhotoGridAdapter extends BaseAdapter {

	public interface PhotoSelectionListener {
		void onSelectionChanged(View cell, int position, CheckBox box);
	}

	private List<String> paths;
	private PhotoSelectionListener listener;
	private int columnWidth;
	private LayoutInflater inflater;
	private AlbumLoader loader;

	/**
	 * Each position keeps its own cell, so a check box keeps its state when the grid scrolls, and
	 * the box the listener was given stays the box of that picture.
	 */
	private SparseArray<View> cells = new SparseArray<View>();

	/**
	 * Sets the bitmap on the view the load was for; cells are never reused for another position,
	 * so that view always belongs to the path that was loaded.
	 */
	private ImageLoadCallback callback = new ImageLoadCallback() {
		@Override
		public void onBitmapLoaded(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	};

	public PhotoGridAdapter(Context context, List<String> paths, PhotoSelectionListener listener,
			int columnWidth) {
		this.paths = paths;
		this.listener = listener;
		this.columnWidth = columnWidth;
		this.inflater = LayoutInflater.from(context);
		this.loader = new AlbumLoader(context);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A cached cell is returned as is, keeping its check state and any thumbnail already
		// loaded.
		View cell = cells.get(position);
		if (cell == null) {
			cell = inflater.inflate(R.layout.photo_grid_item, parent, false);
			// Square: both width and height are columnWidth.
			cell.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
			final CheckBox box = (CheckBox) cell.findViewById(R.id.photo_grid_check);
			// position and box are captured once here, and they stay right because this cell is
			// never rebuilt for another position.
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onSelectionChanged(v, position, box);
				}
			});
			// The load starts only when the cell is first built, so scrolling back to a cell never
			// reloads it.
			loader.loadThumbnail((ImageView) cell.findViewById(R.id.photo_grid_image), callback,
					paths.get(position));
			cells.put(position, cell);
		}
		return cell;
	}
}
