/*
 * Finds images through the media store, groups their paths by parent folder, and decodes
 * reduced-size bitmaps for display. queryImagePaths supplies absolute paths. groupByFolder buckets
 * them with getFolderName into FileTraversal objects. loadThumbnail hands paths to a
 * BitmapLoadTask, which calls decodeSampled off the UI thread and delivers the result through an
 * ImageLoadCallback. The only shared state is the Context given to the constructor, which every
 * query and stream open goes through.
 */
package com.braderia.wallpaper.albummode;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AlbumLoader {

    Context context;

    public AlbumLoader(Context ctx) {
        this.context = ctx;
    }

    /**
     * 通过URI方式获取图片的大小，获取完毕后按照比例进行读取返回bitmap
     * 
     * 这个方法的目的在于在屏幕有限的情况下，读取缩减后的图片以显示
     * 
     * @param imagePath
     * @return
     * @throws IOException
     */
    public Bitmap decodeSampled(Uri imagePath, int requiredWidth, int requiredHeight) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions. The stream is opened again for the real decode
        // because the first one has been consumed; each is closed after its decode.
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(imagePath);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        // A sample size is set only when both ceil ratios exceed 1, and then it is the larger one.
        // A 4000x3000 source asked for at 200x200 gives scaleX 20 and scaleY 15, so inSampleSize
        // is 20. A 300x100 source gives 2 and 1, so it is decoded at full size.
        int scaleX, scaleY = 1;
        scaleX = (int) Math.ceil((float) options.outWidth / requiredWidth);
        scaleY = (int) Math.ceil((float) options.outHeight / requiredHeight);
        if (scaleX > 1 && scaleY > 1) {
            if (scaleX > scaleY) {
                options.inSampleSize = scaleX;
            } else {
                options.inSampleSize = scaleY;
            }
        }
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(imagePath);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }

    /**
     * 返回图片所在的文件夹名
     * 
     * @param path
     *            文件的路径
     * @return
     */
    public String getFolderName(String path) {
        // Returns the second-to-last path segment, the parent directory:
        // /storage/DCIM/Camera/x.jpg splits into "", storage, DCIM, Camera and x.jpg, and yields
        // Camera. A path without any slash gives a one-element array, and the index then throws
        // ArrayIndexOutOfBoundsException.
        String[] strings = path.split("/");
        if (strings != null) {
            return strings[strings.length - 2];
        }
        return null;
    }

    public ArrayList<String> queryImagePaths() {
        // The pick intent is used only to get the external images content URI; no activity is
        // started. The query asks for the DATA column alone, so column 0 holds the file path, and
        // rows come in the provider's default order.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri imageLocation = intent.getData();
        ArrayList<String> filesList = new ArrayList<String>();

        String[] proj = {MediaStore.MediaColumns.DATA};

        Cursor imageCursor = context.getContentResolver().query(imageLocation, proj, null, null, null);
        while (imageCursor.moveToNext()) {
            String fullPath = imageCursor.getString(0);
            filesList.add(new File(fullPath).getAbsolutePath());
        }
        imageCursor.close();
        return filesList;
    }

    /**
     * 将图片按照指定大小返回Bitmap
     * 
     * @param imgview
     *            图片视图
     * @param callback
     *            加载图片回调函数
     * @param path
     *            图片路径
     */
    public void loadThumbnail(ImageView imgview, ImageLoadCallback callback, String... path) {
        // The task decodes at 200x200 on a background thread and calls back on the UI thread. With
        // several paths, only the last decoded bitmap reaches the callback.
        BitmapLoadTask task = new BitmapLoadTask(imgview, callback);
        task.execute(path);
    }

    public List<FileTraversal> groupByFolder() {

        List<FileTraversal> emptyList = new ArrayList<FileTraversal>();
        // 格式 FileTraversal.imge.add(path);filename=floder.path.name()
        List<String> paths = this.queryImagePaths();

        List<String> names = new ArrayList<String>();
        // 按文件夹返回路径
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                String folderName = this.getFolderName(paths.get(i));
                names.add(folderName);
            }

            // A TreeSet both drops duplicate folder names and sorts them, so the returned folders
            // are in ascending string order of name.
            Set<String> uniqueNames = new TreeSet<String>();
            for (int i = 0; i < names.size(); i++) {
                uniqueNames.add(names.get(i));
            }

            String[] folderNames = uniqueNames.toArray(new String[0]);
            List<FileTraversal> folders = new ArrayList<FileTraversal>();
            for (int i = 0; i < folderNames.length; i++) {
                String name = folderNames[i];
                FileTraversal folder = new FileTraversal();
                folder.folderName = name;
                folders.add(folder);
            }

            // Each folder scans every path, so the cost is folders times paths, and paths keep
            // their query order within a folder. For example, DCIM/a.jpg, Pics/b.jpg and
            // DCIM/c.jpg give DCIM with a and c, then Pics with b.
            for (int i = 0; i < folders.size(); i++) {
                for (int n = 0; n < paths.size(); n++) {
                    if (folders.get(i).folderName.equals(this.getFolderName(paths.get(n)))) {
                        folders.get(i).imagePaths.add(paths.get(n));
                    }
                }
            }
            // 设置文件夹下所有图片文件列表
            return folders;
        } else {
            return emptyList;
        }

    }

    /**
     * A class to load bitmap from file path during a background thread
     */
    public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        ImageLoadCallback callback;

        ImageView imageView;

        BitmapLoadTask(ImageView imgview, ImageLoadCallback callback) {
            this.imageView = imgview;
            this.callback = callback;
        }

        /**
         * With several paths, each is decoded in turn and only the last bitmap is returned. A
         * failed open or read ends the loop with the last successful bitmap, or null.
         */
        @Override
        protected Bitmap doInBackground(String... paths) {
            Bitmap returnedBmp = null;
            if (paths == null) {
                return returnedBmp;
            }
            try {
                for (int i = 0; i < paths.length; i++) {
                    Uri imagePath = Uri.fromFile(new File(paths[i]));
                    returnedBmp = decodeSampled(imagePath, 200, 200);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return returnedBmp;
        }

        @Override
        protected void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            // A null result, from a failed decode or a null path array, leaves the image view
            // untouched and skips the callback.
            if (bmp != null) {
                this.callback.onBitmapLoaded(this.imageView, bmp);
            }
        }
    }
}
