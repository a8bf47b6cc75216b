/*
 * Builds the rows of a folder gallery for a list widget, each row holding up to four cells that
 * each show one folder's thumbnail, name and picture count. The adapter reads two parallel lists,
 * paths and folders, indexed by the same position and offset by startIndex, so row r covers
 * positions r*4+startIndex through r*4+startIndex+3. Thumbnails are not decoded here: each filled
 * cell gets a placeholder drawable wrapping a ThumbnailLoadTask, and a matching ImageRequest goes
 * into the host activity's thumbnailPool. The Context must be a PhotoPlayerMain, since cells read
 * its selectedPaths and thumbnailPool and the click handler reads its loaderThread and ready
 * fields. A click on a cell opens ImgsActivity with that folder's image paths, but only once
 * HorizontialListView.scrolling has already been set.
 */
package com.bramerel.newpackage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderia.wallpaper.R;
import com.braderia.wallpaper.albummode.FileTraversal;
import com.braderia.wallpaper.albummode.ImgsActivity;
import com.bramerel.image.thumbnail.ThumbnailDrawable;
import com.bramerel.image.thumbnail.ThumbnailLoadTask;
import com.bramerel.easyphotoplayer.PhotoPlayerMain;
import com.bramerel.easyphotoplayer.Constant.FolderInfo;
import com.bramerel.easyphotoplayer.Constant.ImageRequest;
import com.bramerel.easyphotoplayer.Constant.ItemTag;
import com.bramerel.newpackage.HorizontialListView;

import java.io.File;
import java.util.List;

/**
 * Each list item is one row of four cells, so getCount reports rows while the data lists hold one
 * entry per folder.
 */
public class GalleryGridAdapter extends BaseAdapter {
	/**
	 * Cast to PhotoPlayerMain throughout getView and the click listener, so any other Context type
	 * fails there with ClassCastException.
	 */
	private Context context = null;
	private LayoutInflater inflater = null;
	
	/**
	 * One entry per cell; its size sets how many cells are filled and where the last row stops.
	 */
	private List<String> paths = null;
	/**
	 * Read with the same index as paths, so it must have an entry for every position that paths
	 * has from startIndex on.
	 */
	private List<FolderInfo> folders = null;
	
    /**
     * These defaults are always overwritten by the constructor; they set the fixed pixel size
     * given to each of the four cells.
     */
    private int columnWidth = 120;
    private int itemHeight = 150;
    
    /**
     * Public so callers can read them; currentRow holds the index of the last row that getView
     * filled, not a scroll position.
     */
    public int rowCount = 0;
    public int currentRow = 0;
    /**
     * Number of leading entries in paths and folders that no row shows.
     */
    private int startIndex = 0;
    
    /**
     * rowCount counts the paths from startIndex on, the ones that getView shows.
     */
    public GalleryGridAdapter(Context context, List<String> paths, List<FolderInfo> folders, int columnWidth, int height, int startIndex) {
        this.context = context;
        this.paths = paths;
        this.folders = folders;

        this.columnWidth = columnWidth;
        this.itemHeight = height;
        this.startIndex = startIndex;
        
        // The inflater is reused by getView for both the row layout and each cell's folder
        // overlay.
        inflater = LayoutInflater.from(context);
        
        // four folders per row
        int num = (paths.size() - startIndex) / 4;
        // A leftover partial row still needs its own row: with 10 paths and startIndex 1, 9 / 4
        // gives 2 and remainder 1 makes rowCount 3.
        if ((paths.size() - startIndex) % 4 > 0) {
            ++num;
        }
        
        this.rowCount = num;
    }
    
    /**
     * Swaps both lists and recomputes rowCount with the same ceiling division as the constructor,
     * keeping the old startIndex; callers must still notify the list for the rows to redraw.
     */
    public synchronized void updateData(List<String> paths, List<FolderInfo> folders) {
    	this.paths = paths;
    	int num = (paths.size() - startIndex) / 4;
    	if ((paths.size() - startIndex) % 4 > 0) {
            ++num;
        }
    	this.rowCount = num;
        this.folders = folders;
        
    }
    
    /**
     * Holds the four cell containers of a row with their image and title views, attached to the
     * row view as its tag.
     */
    public static class ViewHolder {
    	public RelativeLayout cell0 = null;
    	public ImageView image0 = null;
    	public TextView title0 = null;
    
    	public RelativeLayout cell1 = null;
    	public ImageView image1 = null;
    	public TextView title1 = null;
    
    	public RelativeLayout cell2 = null;
    	public ImageView image2 = null;
    	public TextView title2 = null;
    
    	public RelativeLayout cell3 = null;
    	public ImageView image3 = null;
    	public TextView title3 = null;
    }

	@Override
	public int getCount() {
		return rowCount;
	}

	/**
	 * Rows have no backing object or stable id, so getItem gives null and getItemId gives 0 for
	 * every index.
	 */
	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	/**
	 * Builds a row from scratch on every call, filling cells left to right and stopping at the
	 * first position past the end of paths; the remaining cells get cleared images, titles,
	 * backgrounds and listeners.
	 */
	@Override
	public View getView(int index, View cache, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		
		// Row 2 with startIndex 1 starts at position 9 and covers 9 to 12 if that many paths
		// exist.
		int pos = index * 4 + startIndex;

		// If the row's first position is already past the last path, view stays null and that null
		// is returned.
		if (pos <= this.paths.size() - 1) {
			this.currentRow = index;
			holder = new ViewHolder();
			
			// The recycled view passed in as cache is not reused, so each call inflates a new row
			// and new overlays.
			view = inflater.inflate(R.layout.listitem, null);
			
			holder.cell0 = (RelativeLayout) view.findViewById(R.id.grid_item_0);
            // LinearLayout params fix each cell to columnWidth by itemHeight inside the row.
            holder.cell0.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, itemHeight));
            holder.cell0.setPadding(2, 2, 2, 2);

            holder.cell1 = (RelativeLayout) view.findViewById(R.id.grid_item_1);
            holder.cell1.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, itemHeight));
            holder.cell1.setPadding(2, 2, 2, 2);
            
            holder.cell2 = (RelativeLayout) view.findViewById(R.id.grid_item_2);
            holder.cell2.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, itemHeight));
            holder.cell2.setPadding(2, 2, 2, 2);
            
            holder.cell3 = (RelativeLayout) view.findViewById(R.id.grid_item_3);
            holder.cell3.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, itemHeight));
            holder.cell3.setPadding(2, 2, 2, 2);
            
            holder.image0 = (ImageView) view.findViewById(R.id.image0);
			holder.title0 = (TextView) view.findViewById(R.id.title0);

			holder.image1 = (ImageView) view.findViewById(R.id.image1);
			holder.title1 = (TextView) view.findViewById(R.id.title1);

			holder.image2 = (ImageView) view.findViewById(R.id.image2);
			holder.title2 = (TextView) view.findViewById(R.id.title2);

			holder.image3 = (ImageView) view.findViewById(R.id.image3);
			holder.title3 = (TextView) view.findViewById(R.id.title3);
			
			view.setTag(holder);
			
			String path0 = this.paths.get(pos);
			
			// The ItemTag under tagg2 ties the cell to its path and absolute position in paths.
			ItemTag tag0 = new ItemTag();
			tag0.path = path0;
			tag0.position = pos;
			holder.cell0.setTag(R.id.tagg2, tag0);
            holder.cell0.setOnClickListener(itemClickListener);
            
            // Cells whose path is in the activity's selectedPaths get the drawable background; all
            // others stay transparent.
            if (!((PhotoPlayerMain) this.context).selectedPaths.contains(tag0.path)) {
            	holder.cell0.setBackgroundResource(android.R.color.transparent);
			} else {
				holder.cell0.setBackgroundResource(com.iinmobi.adsdklib.R.drawable.com_iinmobi_adsdk_ic_default_icon);
			}
			
			// The task is wrapped in a ThumbnailDrawable set on the ImageView as a placeholder,
			// and the same task is handed to the pool below.
			ThumbnailLoadTask task0 = new ThumbnailLoadTask(context, pos, null, path0, holder.image0);
			
			ThumbnailDrawable drawable0 = new ThumbnailDrawable(task0);
			holder.image0.setImageDrawable(drawable0);
			
			// The request is queued on the activity's thumbnailPool with the same position and path as
			// the cell.
			ImageRequest request0 = new ImageRequest();
			request0.position = pos;
			request0.path = path0;
			request0.task = task0;
			((PhotoPlayerMain) this.context).thumbnailPool.enqueue(request0);
			
			// The title view stays empty; the folder name and count come from the galleryfolder
			// layout added over the cell.
			holder.title0.setText("");		
			ViewGroup.LayoutParams param0 = null;

			// A new overlay is inflated for each filled cell and filled from the FolderInfo at the
			// same position as the path.
			LinearLayout layout0 = (LinearLayout) inflater.inflate(R.layout.galleryfolder, null);
			TextView nameText0 = (TextView) layout0.findViewById(R.id.name);
			TextView countText0 = (TextView) layout0.findViewById(R.id.picturecount);

			FolderInfo info0 = this.folders.get(pos);
			File file0 = new File(info0.path);
			nameText0.setText(file0.getName());
			// Concatenating with an empty string turns the numeric count into text.
			countText0.setText(info0.count + "");
			
			param0 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.cell0.addView(layout0, param0);
			// The FolderInfo stored under tag_second is what itemClickListener reads to know which
			// folder to open.
			holder.cell0.setTag(R.id.tag_second, info0);
			
			// Moves to the next cell's position; each of the nested checks below repeats this step
			// for cells 1, 2 and 3.
			pos++;
			
			// With 10 paths and row 2 at position 9, this is true after cell 0, so cells 1 to 3
			// are blanked and made unclickable.
			if (pos >= this.paths.size()) {
				holder.image1.setImageDrawable(null);
				holder.image2.setImageDrawable(null);
				holder.image3.setImageDrawable(null);
				
                holder.title1.setText("");
                holder.title2.setText("");
                holder.title3.setText("");
                
		        holder.cell1.setBackgroundResource(android.R.color.transparent);
		        holder.cell2.setBackgroundResource(android.R.color.transparent);
		        holder.cell3.setBackgroundResource(android.R.color.transparent);
		        
		        holder.cell1.setOnClickListener(null);
	            holder.cell1.setOnLongClickListener(null);
	            
		        holder.cell2.setOnClickListener(null);
	            holder.cell2.setOnLongClickListener(null);
	            
		        holder.cell3.setOnClickListener(null);
	            holder.cell3.setOnLongClickListener(null);
	            
			} else {
				// Cell 1 is bound exactly like cell 0, using the advanced position for tag,
				// thumbnail request and folder data.
				String path1 = this.paths.get(pos);
				holder.cell1.setOnClickListener(itemClickListener);
	            ItemTag tag1 = new ItemTag();
				tag1.path = path1;
				tag1.position = pos;
				holder.cell1.setTag(R.id.tagg2, tag1);
	            
	            if (!((PhotoPlayerMain) this.context).selectedPaths.contains(tag1.path)) {
	            	holder.cell1.setBackgroundResource(android.R.color.transparent);
				} else {
					holder.cell1.setBackgroundResource(com.iinmobi.adsdklib.R.drawable.com_iinmobi_adsdk_ic_default_icon);
				}
				
				ThumbnailLoadTask task1 = new ThumbnailLoadTask(context, pos, null, path1, holder.image1);
				
				ThumbnailDrawable drawable1 = new ThumbnailDrawable(task1);
				holder.image1.setImageDrawable(drawable1);
				
				ImageRequest request1 = new ImageRequest();
				request1.position = pos;
				request1.path = path1;
				request1.task = task1;
				((PhotoPlayerMain) this.context).thumbnailPool.enqueue(request1);
				
				holder.title1.setText("");
				
				ViewGroup.LayoutParams param1 = null;

				LinearLayout layout1 = (LinearLayout) inflater.inflate(R.layout.galleryfolder, null);
				TextView nameText1 = (TextView) layout1.findViewById(R.id.name);
				TextView countText1 = (TextView) layout1.findViewById(R.id.picturecount);
				
				FolderInfo info1 = this.folders.get(pos);
				File file1 = new File(info1.path);
				nameText1.setText(file1.getName());
				countText1.setText(info1.count + "");
				
				param1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				holder.cell1.addView(layout1, param1);
				holder.cell1.setTag(R.id.tag_second, info1);
				
				pos++;
				
				// Same end-of-list check after cell 1: cells 2 and 3 are cleared when paths runs
				// out here.
				if (pos >= this.paths.size()) {
					holder.image2.setImageDrawable(null);
					holder.image3.setImageDrawable(null);
					
					holder.title2.setText("");
					holder.title3.setText("");
					
					holder.cell2.setBackgroundResource(android.R.color.transparent);
					holder.cell3.setBackgroundResource(android.R.color.transparent);
					
			        holder.cell2.setOnClickListener(null);
		            holder.cell2.setOnLongClickListener(null);
		            
			        holder.cell3.setOnClickListener(null);
		            holder.cell3.setOnLongClickListener(null);
				} else {
					String path2 = this.paths.get(pos);
					holder.cell2.setOnClickListener(itemClickListener);
		            ItemTag tag2 = new ItemTag();
					tag2.path = path2;
					tag2.position = pos;
					holder.cell2.setTag(R.id.tagg2, tag2);
		            
		            if (!((PhotoPlayerMain) this.context).selectedPaths.contains(tag2.path)) {
		            	holder.cell2.setBackgroundResource(android.R.color.transparent);
					} else {
						holder.cell2.setBackgroundResource(com.iinmobi.adsdklib.R.drawable.com_iinmobi_adsdk_ic_default_icon);
					}
					
					ThumbnailLoadTask task2 = new ThumbnailLoadTask(context, pos, null, path2, holder.image2);
					
					ThumbnailDrawable drawable2 = new ThumbnailDrawable(task2);
					holder.image2.setImageDrawable(drawable2);
					
					ImageRequest request2 = new ImageRequest();
					request2.position = pos;
					request2.path = path2;
					request2.task = task2;
					((PhotoPlayerMain) this.context).thumbnailPool.enqueue(request2);
					
					holder.title2.setText("");
					
					ViewGroup.LayoutParams param2 = null;
		
					LinearLayout layout2 = (LinearLayout) inflater.inflate(R.layout.galleryfolder, null);
					TextView nameText2 = (TextView) layout2.findViewById(R.id.name);
					TextView countText2 = (TextView) layout2.findViewById(R.id.picturecount);
					
					FolderInfo info2 = this.folders.get(pos);
					File file2 = new File(info2.path);
					nameText2.setText(file2.getName());
					countText2.setText(info2.count + "");
					
					param2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					holder.cell2.addView(layout2, param2);
					holder.cell2.setTag(R.id.tag_second, info2);
					
					pos++;
					
					// Last check before cell 3; when it fails only cell 3 is cleared.
					if (pos >= this.paths.size()) {
						holder.image3.setImageDrawable(null);
						holder.title3.setText("");
						
						holder.cell3.setBackgroundResource(android.R.color.transparent);
						
				        holder.cell3.setOnClickListener(null);
			            holder.cell3.setOnLongClickListener(null);
					} else {
						String path3 = this.paths.get(pos);
						holder.cell3.setOnClickListener(itemClickListener);
			            ItemTag tag3 = new ItemTag();
						tag3.path = path3;
						tag3.position = pos;
						holder.cell3.setTag(R.id.tagg2, tag3);
			            
			            if (!((PhotoPlayerMain) this.context).selectedPaths.contains(tag3.path)) {
			            	holder.cell3.setBackgroundResource(android.R.color.transparent);
						} else {
							holder.cell3.setBackgroundResource(com.iinmobi.adsdklib.R.drawable.com_iinmobi_adsdk_ic_default_icon);
						}
						
						ThumbnailLoadTask task3 = new ThumbnailLoadTask(context, pos, null, path3, holder.image3);
						
						ThumbnailDrawable drawable3 = new ThumbnailDrawable(task3);
						holder.image3.setImageDrawable(drawable3);
						
						ImageRequest request3 = new ImageRequest();
						request3.position = pos;
						request3.path = path3;
						request3.task = task3;
						((PhotoPlayerMain) this.context).thumbnailPool.enqueue(request3);
						
						holder.title3.setText("");
						
						ViewGroup.LayoutParams param3 = null;
			
						LinearLayout layout3 = (LinearLayout) inflater.inflate(R.layout.galleryfolder, null);
						TextView nameText3 = (TextView) layout3.findViewById(R.id.name);
						TextView countText3 = (TextView) layout3.findViewById(R.id.picturecount);
						
						FolderInfo info3 = this.folders.get(pos);
						File file3 = new File(info3.path);
						nameText3.setText(file3.getName());
						countText3.setText(info3.count + "");
						
						param3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
						holder.cell3.addView(layout3, param3);
						holder.cell3.setTag(R.id.tag_second, info3);
					}
				}
			}
		}

		// Either a fully built row or null when the guard above failed.
		return view;
	}
	
	/*
	 * Click item on gallery mode
	 */
	public View.OnClickListener itemClickListener = new View.OnClickListener() {
		// Uses the static HorizontialListView.scrolling flag as a gate: a click while it is false
		// only sets it to true and opens nothing, so a folder opens only on a click made while the
		// flag is already true.
		@Override
		public void onClick(View v) {
			if (!HorizontialListView.scrolling) {
				HorizontialListView.scrolling = true;
			} else {
				// Reads the FolderInfo that getView stored on this cell; cells cleared at the end
				// of the list have no listener and never get here.
				FolderInfo folder = (FolderInfo) v.getTag(R.id.tag_second);
				
				Intent intent = new Intent(context, ImgsActivity.class);
				FileTraversal traversalFile = new FileTraversal();
				
				// The folder path and its list of image paths are copied into a FileTraversal,
				// which goes into the Intent as a Parcelable.
				traversalFile.folderName = folder.path;
				traversalFile.imagePaths = folder.paths;
				
				Bundle bundle = new Bundle();
				
				// ImgsActivity is expected to read the folder back from the extras under the key
				// "data".
				bundle.putParcelable("data", traversalFile);
				intent.putExtras(bundle);
				
				context.startActivity(intent);
				
				// When the activity's loader thread is still running, its ready flag is set right
				// after ImgsActivity is launched.
				if (((PhotoPlayerMain) context).loaderThread.isAlive()) {
					((PhotoPlayerMain) context).ready = true;
				}
			}
		}
	};
	
}
