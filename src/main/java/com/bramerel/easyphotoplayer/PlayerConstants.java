package com.bramerel.easyphotoplayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bramerel.drawable.PhotoLoadTask;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;

public class PlayerConstants {

	private static LinkedList<String> pendingPaths = null;

	private static LinkedList<String> pendingNames = null;

	/**
	 * This parallels firstImagePaths by index. The scan thread fills both lists, and onDestroy
	 * replaces them.
	 */
	public static ArrayList<PlayerConstants.AlbumInfo> albums = new ArrayList<PlayerConstants.AlbumInfo>();

	public static ArrayList<String> firstImagePaths = new ArrayList<String>();

	 /**
	  * This is stored through Java serialization. Changing its fields alters the default serial
	  * UID, so older saved data fails to load and reads as null.
	  */
	 public static class AlbumInfo implements Serializable {
        public String path = null;
        public int count = 0;
        public ArrayList<String> filePaths = new ArrayList<String>();
        public ArrayList<Constant.FileInfo> fileInfos = new ArrayList<Constant.FileInfo>();
    }

	public static class FileInfo
	{
	    public String path;
	    public int index;
	}

	public static class ImageRequest
    {
        public int position;
        public String path = null;
        public PhotoLoadTask viewTag = null;
    }

	public static class ImageLoadResult
    {
        public WeakReference<ImageView> imageView = null;
        public Bitmap bitmap = null;
        public PhotoLoadTask viewTag = null;
    }

	/**
	 * These are preference keys. Renaming one leaves earlier saved data unreachable.
	 */
	public static String firstImagesKey = "werwerew23:)";
	public static String albumsKey = "zcxvc34:)";

	public static String viewModeKey = "ertetrt:)";
}
