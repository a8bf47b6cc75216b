/*
 * Main activity that shows image folders as a horizontal row of square album tiles. On create it
 * restores the last scan's cover paths and folder list from SharedPreferences, where each list is
 * Java-serialized and stored as a Base64 string. If no cover paths were stored, a loading dialog
 * covers an adapter bound to the static Constant lists. On first resume a background thread
 * rescans the folders, replaces those lists, saves them, and, if there was no cache, posts message
 * 55 so uiHandler hides the dialog and refreshes the adapter. A thumbnail pool is started on
 * create and resume, cleared on pause and stopped on destroy.
 */
package com.bramerel.easyphotoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.braderia.wallpaper.R;
import com.braderia.wallpaper.albummode.AlbumLoader;
import com.braderia.wallpaper.albummode.FileTraversal;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bramerel.image.thumbnail.ThumbnailLoadTask;
import com.bramerel.imaging.loader.ThumbnailLoader;
import com.bramerel.common.util.ImageFileUtils;
import com.bramerel.newpackage.HorizontialListView;
import com.bramerel.newpackage.ThumbnailPool;
import com.bramerel.newpackage.adapter.GalleryGridAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;

@SuppressLint("NewApi")
public class PhotoPlayerMain extends Activity {

  /**
   * Set to the current instance in onCreate; onResume hands it to thumbnailPool.start.
   */
  public static Activity mainActivity;

  public static String defaultRootDir = "/mnt";
  public static Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
  /**
   * Read from preferences in onCreate, falling back to "1" when nothing is stored.
   */
  public static String displayMode = "1";
  private SharedPreferences prefs;
  private SharedPreferences.Editor prefsEditor;
  private int screenHeight;
  private boolean firstResume = true;
  /**
   * Both sizes are overwritten in onCreate and again in onCreateOptionsMenu; tiles stay square
   * because the width is copied from the height.
   */
  private int itemHeight = 200;
  private int itemWidth = 200;

  private int columns = 1;
  private int selectedIndex = -1;
  private HashSet<Constant.FolderInfo> selectedItems = new HashSet<Constant.FolderInfo>();
  public static boolean initialized = false;

  public static final String[] photoDirectories = {
          "/mnt/sdcard/dcim", "/mnt/sdcard/photos", "/mnt/sdcard/photo",
          "/mnt/sdcard/pictures", "/mnt/sdcard/picture",
          "/mnt/sdcard/照片",
          "/mnt/sdcard/我的照片" };

  private String currentPath = null;
  private String cameraDir = Environment.getExternalStorageDirectory()
          .toString() + "/DCIM/camera";

  private GalleryGridAdapter adapter = null;
  private HorizontialListView listView = null;

  private InterstitialAd interstitialAd;

  private ProgressDialog loadingDialog;
  public boolean editing;
  public boolean ready;
  public RelativeLayout galleryLayout;
  public RelativeLayout selectionLayout;
  public HashSet<View> selectedViews = new HashSet<View>();

  public HashSet<String> selectedPaths = new HashSet<String>();

  public boolean selectionMode = false;
  public int dirCounter = 0;
  public ThumbnailPool thumbnailPool;
  public boolean albumsLoaded = false;
  private LayoutInflater inflater;

  public ArrayList<Constant.FolderInfo> albumItems = new ArrayList<Constant.FolderInfo>();
  public ArrayList<String> albumPaths = new ArrayList<String>();
  /**
   * Set by loadFirstPaths when no cover paths are stored. It decides, in onCreate,
   * onCreateOptionsMenu and the loader thread, whether the list shows cached data at once or waits
   * for the scan.
   */
  public boolean noSavedData = false;
  /**
   * Started only once, from the first onResume, because starting a Thread a second time throws
   * IllegalThreadStateException.
   */
  public Thread loaderThread = new AlbumLoaderThread();
  /**
   * Volatile because onDestroy writes it on the UI thread while the loader thread reads it.
   */
  private volatile boolean destroyed;
  public static final HashSet<String> loadedPaths = new HashSet<String>();
  /**
   * Height of 48 dp in pixels, computed in onCreate and subtracted from the screen height when
   * sizing tiles.
   */
  public static int topMarginPx = 0;
  public static HashSet<String> seenPaths = new HashSet<String>();

  /**
   * Scans image folders in the background into lists of its own, one entry per folder, then puts
   * them in Constant.albumFolders and Constant.firstImagePaths and persists both, unless the
   * activity is gone, and wakes the UI if nothing was cached.
   */
  private class AlbumLoaderThread extends Thread {

    @Override
    public void run() {

      // A null result leaves both lists empty, so an empty list is published and saved.
      List<FileTraversal> albums = new AlbumLoader(PhotoPlayerMain.this)
              .groupByFolder();

      ArrayList<Constant.FolderInfo> folders = new ArrayList<Constant.FolderInfo>();
      ArrayList<String> firstPaths = new ArrayList<String>();
      if (albums != null) {

        String galleryPathStr;

        for (int i = 0; i < albums.size(); i++) {

          galleryPathStr = albums.get(i).folderName;

          Constant.FolderInfo folderItem = new Constant.FolderInfo();
          folderItem.path = galleryPathStr;

          // Count is the raw list size, while paths below skips null entries: three entries with
          // one null give count 3 and two paths.
          folderItem.count = albums.get(i).imagePaths.size();

          if (albums.get(i).imagePaths != null) {

            for (int l = 0; l < albums.get(i).imagePaths.size(); l++) {

              String item = albums.get(i).imagePaths.get(l);

              if (item != null) {
                folderItem.paths.add(item);
              }
            }
          }

          // Entry 0 is used as it stands, so a null first entry becomes a null cover.
          String firstImagePath = albums.get(i).imagePaths.get(0);

          // Both lists are appended together, so index i of firstImagePaths is the cover of
          // folder i. The adapter reads them as pairs.
          folders.add(folderItem);
          firstPaths.add(firstImagePath);
        }

      }

      // A scan that finishes after onDestroy neither publishes nor saves, so the reset done there
      // is not overwritten by a dead instance.
      if(!destroyed){
        Constant.albumFolders = folders;
        Constant.firstImagePaths = firstPaths;
        saveState();
      }

      Message message;
      // Nothing was cached, so the list still has to be filled on the UI thread
      if (noSavedData) {
        message = new Message();
        // 55 is the code uiHandler treats as the end of the scan.
        message.what = 55;
        albumsLoaded = true;
        uiHandler.sendMessage(message);
      }

    }

  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {

    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onBackPressed() {
    // Back only leaves selection mode here: it restores the gallery layout, clears the selected
    // items and removes the highlight from every marked view.
    if (selectionMode) {

      selectionMode = false;
      galleryLayout.setVisibility(View.VISIBLE);
      selectionLayout.setVisibility(View.GONE);
      selectedItems.clear();

      for (View view : selectedViews) {
        view.setBackgroundResource(android.R.color.transparent);
      }
    } else {
      super.onBackPressed();
    }
  }

  @Override
  @SuppressLint("NewApi")
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.horizontal_gallerymain);

    // This preferences file holds the display mode and both Base64-encoded lists.
    prefs = getSharedPreferences("base64", Activity.MODE_PRIVATE);
    prefsEditor = prefs.edit();
    displayMode = prefs.getString(
            Constant.displayModeKey, "1");

    PhotoPlayerMain.mainActivity = this;
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);
    screenHeight = metrics.heightPixels;
    topMarginPx = MediaUtils.dpToPx(48, this);
    // Four tiles fill the height below the top margin, for example (1920 - 144) / 4 = 444 px on a
    // 1920 px screen at density 3.0.
    this.itemHeight = (screenHeight - topMarginPx) / 4;
    itemWidth = itemHeight;

    loadInterstitialAd();
    thumbnailPool = ThumbnailPool.getInstance(PhotoPlayerMain.this);
    thumbnailPool.start(this);
    inflater = LayoutInflater.from(this);
    albumItems = new ArrayList<Constant.FolderInfo>();
    albumPaths = new ArrayList<String>();
    // Must run before the adapter is built, because it fills albumPaths and albumItems and sets
    // noSavedData.
    loadState();
    listView = (HorizontialListView) this.findViewById(R.id.listview);

    // Without a cache the adapter reads the Constant lists, which the loader thread fills, and the
    // dialog stays until message 55. With a cache the stored lists show at once, and the new scan
    // is only saved, so it appears on the next launch.
    if (noSavedData) {
      adapter = new GalleryGridAdapter(this,
              Constant.firstImagePaths,
              Constant.albumFolders, itemWidth, itemHeight,
              0);
      showLoading();
      listView.setAdapter(adapter);

    } else {
      adapter = new GalleryGridAdapter(PhotoPlayerMain.this, albumPaths,
              albumItems, itemWidth, itemHeight, 0);

      listView.setAdapter(adapter);

    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    int actionbarHeight = this.getActionBar().getHeight();
    System.out.println("---actionbarHeight1:" + actionbarHeight);

    // Sizes now come from the real action bar height: the screen height minus 1.5 bars, divided by
    // four. For a 1920 px screen and a 144 px bar this gives (1920 - 144 - 72) / 4 = 426.
    this.itemHeight = (screenHeight - actionbarHeight - (int) (0.5 * actionbarHeight)) / 4;
    itemWidth = itemHeight;
    // Without a cache the new adapter is only stored in the field, not set on the list; message 55
    // binds it later, so the new size applies then.
    if (noSavedData) {
      adapter = new GalleryGridAdapter(this, Constant.firstImagePaths,
              Constant.albumFolders, itemWidth, itemHeight, 0);
    } else {

      adapter = new GalleryGridAdapter(PhotoPlayerMain.this, albumPaths,
              albumItems, itemWidth, itemHeight, 0);

      hideLoading();
      listView.setAdapter(adapter);
      listView.notifyScrollEnd();
      adapter.notifyDataSetChanged();

    }

    return true;
  }

  @Override
  protected void onDestroy() {

    if (thumbnailPool.isRunning()) {
      thumbnailPool.stop();
    }

    // Set before the static lists are reset, so a scan still running skips publishing and saving.
    destroyed = true;
    hideLoading();
    // The lists are static, so a later instance would otherwise start with this scan's entries.
    Constant.firstImagePaths = new ArrayList<String>();
    Constant.albumFolders = new ArrayList<Constant.FolderInfo>();

    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // In selection mode the key goes on to onBackPressed, which leaves that mode.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && !selectionMode) {

      // The ad shows only if it has finished loading; the activity finishes either way.
      showInterstitial();
      this.finish();

      return false;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onPause() {

    super.onPause();

    // The pool is cleared but left running; onResume restarts it only if it has stopped.
    if (thumbnailPool.isRunning()) {

      thumbnailPool.clear();

    }

  }

  @Override
  @SuppressLint("NewApi")
  protected void onResume() {

    // Wakes the loader thread if it is waiting on its own monitor; notify must be called while
    // holding that monitor.
    if (loaderThread.isAlive()) {
      synchronized (loaderThread) {
        loaderThread.notify();
      }
    } else {

      if (firstResume) {
        firstResume = !firstResume;
        loaderThread.start();
      }
    }

    // mainActivity is the instance registered in onCreate.
    if (!thumbnailPool.isRunning()) {

      thumbnailPool.start(PhotoPlayerMain.mainActivity);
    }

    super.onResume();
  }

  /**
   * The tag carries a weak reference to the target view, the load task that produced the bitmap,
   * and the bitmap itself. Any exception is logged and the view is left unchanged.
   */
  private void updateImageView(Constant.ItemTag tag) {

    try {

      WeakReference<ImageView> reference = tag.view;
      ThumbnailLoadTask task = tag.task;

      if (reference != null) {
        ImageView view = reference.get();
        // Only set the bitmap if the view has not been recycled for another task
        if (task == ThumbnailLoader.getCurrentLoadingTask(view)) {
          view.setImageBitmap(tag.bitmap);
          view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
      }
    } catch (Exception e) {

      ImageFileUtils.log("---newUpdateImageView:" + e.getMessage());
    }
  }

  /**
   * Serializes the list, encodes it as Base64 and writes it under firstPathsKey. commit writes
   * synchronously, which here happens on the loader thread. An IOException leaves the stored value
   * unchanged.
   */
  private void saveFirstPaths(ArrayList<String> paths) {

    ByteArrayOutputStream bo = new ByteArrayOutputStream();

    try {
      ObjectOutputStream so = new ObjectOutputStream(bo);
      so.writeObject(paths);

      byte[] bytes = bo.toByteArray();
      String base64Value = new String(Base64.encodeBase64(bytes));
      prefsEditor.putString(Constant.firstPathsKey, base64Value);
      prefsEditor.commit();
      bo.close();

    } catch (IOException e) {
    }

  }

  /**
   * Same encoding as saveFirstPaths, stored under albumsKey. FolderInfo must be Serializable, or
   * writeObject throws NotSerializableException, which is caught here.
   */
  private void saveAlbums(ArrayList<Constant.FolderInfo> paths) {

    ByteArrayOutputStream bo = new ByteArrayOutputStream();

    try {

      ObjectOutputStream so = new ObjectOutputStream(bo);
      so.writeObject(paths);
      byte[] bytes = bo.toByteArray();
      String base64Value = new String(Base64.encodeBase64(bytes));
      prefsEditor.putString(Constant.albumsKey, base64Value);
      prefsEditor.commit();
      bo.close();

    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  /**
   * Synchronized on the activity, so a save on the loader thread cannot interleave with loadState.
   */
  private synchronized void saveState() {

    saveFirstPaths(Constant.firstImagePaths);
    saveAlbums(Constant.albumFolders);
  }

  private synchronized void loadState() {

    albumPaths = loadFirstPaths();
    albumItems = loadAlbums();

  }

  /**
   * When the stored string is empty it sets noSavedData. Decoding it yields no bytes, so the
   * ObjectInputStream constructor throws EOFException, which is caught, and null is returned.
   */
  private ArrayList<String> loadFirstPaths() {

    ArrayList<String> paths = null;
    String base64Value = prefs.getString(Constant.firstPathsKey, "");
    if (base64Value.equals("")) {
      noSavedData = true;
    }
    byte[] bytes = Base64.decodeBase64(base64Value.getBytes());
    ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
    try {
      ObjectInputStream si = new ObjectInputStream(bi);
      try {
        paths = (ArrayList<String>) si.readObject();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    } catch (StreamCorruptedException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return paths;
  }

  /**
   * Does not touch noSavedData; only the cover list decides whether a cache exists. A missing or
   * unreadable value returns null.
   */
  private ArrayList<Constant.FolderInfo> loadAlbums() {

    ArrayList<Constant.FolderInfo> albums = null;

    String base64Value = prefs.getString(Constant.albumsKey, "");
    byte[] bytes = Base64.decodeBase64(base64Value.getBytes());
    ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
    try {
      ObjectInputStream si;

      si = new ObjectInputStream(bi);
      try {
        albums = (ArrayList<Constant.FolderInfo>) si.readObject();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }
    } catch (StreamCorruptedException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return albums;
  }

  // 加载插屏广告
  private synchronized void loadInterstitialAd() {

    // The ad is requested during onCreate so it may be ready by the time back is pressed.
    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    AdRequest interstitialRequest = new AdRequest.Builder().build();
    interstitialAd.loadAd(interstitialRequest);

  }

  /**
   * The dialog is created once, indeterminate and not cancelable. Later calls update the text only
   * while it is showing, and the final show() brings back a dismissed dialog.
   */
  public void showLoading() {

    String title = getResources().getString(R.string.app_name);
    String message = getResources().getString(R.string.loading_message);
    if (loadingDialog == null) {
      loadingDialog = ProgressDialog.show(this, title, message, true, false);
    } else {
      if (loadingDialog.isShowing()) {
        loadingDialog.setTitle(title);
        loadingDialog.setMessage(message);
      }
    }
    loadingDialog.show();
  }

  /**
   * Does nothing if the dialog was never created or is already hidden, so onDestroy and
   * onCreateOptionsMenu can call it at any time.
   */
  public void hideLoading() {

    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  public void showInterstitial() {

    if (interstitialAd.isLoaded()) {
      interstitialAd.show();
    }
  }

  /**
   * Created during activity construction on the main thread, so it runs messages there. what 0
   * carries an ItemTag in obj, and what 55 marks the end of the folder scan.
   */
  public Handler uiHandler = new Handler() {

    @Override
    public void handleMessage(Message message) {

      switch (message.what) {
        case 0:

          Constant.ItemTag tag = (Constant.ItemTag) message.obj;
          updateImageView(tag);

          break;

        case 55:

          // Binds whichever adapter the field holds now, which may be the one rebuilt in
          // onCreateOptionsMenu, then gives it the lists just published by the loader thread.
          hideLoading();
          listView.setAdapter(adapter);
          listView.notifyScrollEnd();
          System.out
                  .println("---mPriodirsCounter:" + PhotoPlayerMain.this.dirCounter);
          System.out.println("---Constant.firstImageFilePathArray:"
                  + Constant.firstImagePaths.size());
          adapter.updateData(Constant.firstImagePaths, Constant.albumFolders);

          adapter.notifyDataSetChanged();

          break;

      }

    }
  };

}
