/*
 * Static state and small holder types shared across the photo player: the album folder list with
 * each folder's first picture, the preference key strings, and the tags that pair a cell's view
 * with its thumbnail load. The public static lists are plain ArrayLists that any thread touching
 * them shares.
 */
package com.bramerel.easyphotoplayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bramerel.image.thumbnail.ThumbnailLoadTask;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

public class Constant {

	private static LinkedList<String> pendingPaths = null;

	private static LinkedList<String> pendingNames = null;

	/**
	 * This parallels firstImagePaths by index. The scan thread fills both lists, and onDestroy
	 * replaces them.
	 */
	public static ArrayList<Constant.FolderInfo> albumFolders = new ArrayList<Constant.FolderInfo>();

	/**
	 * One first-picture path per entry of albumFolders, at the same index.
	 */
	public static ArrayList<String> firstImagePaths = new ArrayList<String>();

	 /**
	  * This is stored through Java serialization. Changing its fields alters the default serial
	  * UID, so older saved data fails to load and reads as null.
	  */
	 public static class FolderInfo implements Serializable {
        public String path = null;
        public int count = 0;
        public ArrayList<String> paths = new ArrayList<String>();
        public ArrayList<Constant.FileInfo> fileInfos = new ArrayList<Constant.FileInfo>();
    }

	public static class FileInfo
	{
	    public String path;
	    public int index;
	}

	public static class ImageRequest
    {
        /**
         * The grid position the request is for.
         */
        public int position;
        public String path = null;
        /**
         * The load working on this request, if one has started.
         */
        public ThumbnailLoadTask task = null;
    }

	public static class ItemTag
    {
        /**
         * Weak, so a message still waiting in the queue does not keep the view alive.
         */
        public WeakReference<ImageView> view = null;
        public Bitmap bitmap = null;
        public ThumbnailLoadTask task = null;
        public String path = null;
        /**
         * The cell position the loaded bitmap belongs to.
         */
        public int position;
    }

	/**
	 * These are preference keys. Renaming one leaves earlier saved data unreachable.
	 */
	public static String firstPathsKey = "werwerew23:)";
	public static String albumsKey = "zcxvc34:)";

	public static String displayModeKey = "ertetrt:)";
}
