/*
 * Shows the images of one folder, received as a FileTraversal extra named data, in a three-column
 * grid and lets the user pick up to six of them. Each pick adds a thumbnail to a horizontal strip,
 * records the path in selectedPaths and updates the count button; unpicking in the grid or tapping
 * a strip thumbnail reverses all three. selectedPaths, selectedViews, the strip and the count
 * label are shared by the grid listener and the thumbnail listeners and must stay in step. All are
 * set in onCreate before any listener can fire. The save button writes the chosen paths to the
 * base64 preferences under per-slot keys.
 */
package com.braderia.wallpaper.albummode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braderia.wallpaper.R;
import com.bramerel.easyphotoplayer.MediaUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi") public class ImgsActivity extends Activity {

    FileTraversal folder;
    Bundle extras;
    /**
     * Maps a grid position to the strip thumbnail created for it, so that unchecking in the grid
     * can remove the matching view.
     */
    HashMap<Integer, ImageView> selectedViews;
    LinearLayout selectedLayout;
    RelativeLayout container;
    PhotoGridAdapter adapter;
    GridView gridView;
    AlbumLoader imageLoader;
    Button countButton;

    // List of images user selected
    ArrayList<String> selectedPaths;

    ImageLoadCallback imageCallback = new ImageLoadCallback() {
        @Override
        public void onBitmapLoaded(ImageView imageContainer, Bitmap loadedBitmap) {
            imageContainer.setImageBitmap(loadedBitmap);
        }
    };
    /**
     * The checkbox state, not selectedPaths, decides whether a tap selects or deselects, and the
     * listener flips the box itself.
     */
    PhotoGridAdapter.PhotoSelectionListener selectionListener = new PhotoGridAdapter.PhotoSelectionListener() {
        @Override
        public void onSelectionChanged(View container, int position, CheckBox checkBox) {
            String path = folder.imagePaths.get(position);

            String numberStr=container.getContext().getResources().getString(R.string.selected_str);

            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
                selectedLayout.removeView(selectedViews.get(position));
                selectedPaths.remove(path);
                countButton.setText("(" + selectedLayout.getChildCount() + ")"+numberStr);
            } else {
                try {
                    // The check runs before adding, so a seventh pick is refused once six paths
                    // are held; a toast explains this and the box stays unchecked.
                    if(selectedPaths.size()>5){
                        String maxphotos = getResources().getString(R.string.max_selected_photos_number);
                        Toast.makeText(ImgsActivity.this, maxphotos, Toast.LENGTH_LONG).show();
                    }else{
                        checkBox.setChecked(true);
                        Log.i("img", "img choise position->" + position);
                        ImageView thumbnail = createThumbnail(path, position, checkBox);
                        // The path and view are recorded only when a thumbnail is returned,
                        // although the box is already checked either way.
                        if (thumbnail != null) {
                            selectedViews.put(position, thumbnail);
                            selectedPaths.add(path);
                            selectedLayout.addView(thumbnail);
                            countButton.setText("(" + selectedLayout.getChildCount() + ")"+numberStr);
                        }
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void bindButtons() {
        findViewById(R.id.selectbatchphoto_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImgsActivity.this.finish();
            }
        });

        findViewById(R.id.selectbatchphotos_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePreferences();
                String saved = getResources().getString(R.string.save_successfully);
                Toast.makeText(ImgsActivity.this, saved, Toast.LENGTH_LONG).show();
            }
        });
    }

    @SuppressWarnings("deprecation")
    public ImageView createThumbnail(String path, int position, CheckBox checkBox)
            throws FileNotFoundException {
        // The thumbnail is a square whose side is the measured height of the strip container minus
        // 10 px, so the layout must have been measured before the first selection.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(container.getMeasuredHeight() - 10,
                container.getMeasuredHeight() - 10);
        ImageView thumbnail = new ImageView(this);
        thumbnail.setLayoutParams(layoutParams);
        thumbnail.setBackgroundResource(R.drawable.imgbg);
        thumbnail.setAlpha(100.0f);
        // The bitmap arrives later through imageCallback; until then only the background drawable
        // shows.
        imageLoader.loadThumbnail(thumbnail, imageCallback, path);
        thumbnail.setOnClickListener(new SelectedPhotoClickListener(path, checkBox));
        return thumbnail;
    }

    /**
     * Tapping a strip thumbnail deselects its photo. It unchecks the grid box, removes itself from
     * the strip and drops the path, then refreshes the count from the strip's child count.
     */
    class SelectedPhotoClickListener implements View.OnClickListener {

        String path;
        CheckBox checkBox;

        public SelectedPhotoClickListener(String path, CheckBox check) {
            super();
            this.path = path;
            checkBox = check;
        }

        @Override
        public void onClick(View v) {
            checkBox.setChecked(false);
            selectedLayout.removeView(v);

            String numberStr = v.getContext().getResources().getString(R.string.selected_str);

            countButton.setText("(" + selectedLayout.getChildCount() + ")"+numberStr);
            selectedPaths.remove(path);
        }
    }
    
    public void savePreferences(){
		SharedPreferences settings = getSharedPreferences("base64", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit(); 	
		// The count is stored first, then each index below it gets its slot key: 0 front, 1 back,
		// 2 left, 3 right, 4 top, 5 bottom. With three picks only the first three keys are
		// written, and any older values under the other keys remain.
		editor.putInt("Albummodenumber", selectedPaths.size());
		editor.commit();
    	if(selectedPaths.size()>0){
   		 editor.putString("Albummodefront", selectedPaths.get(0));
   		 editor.commit();
        }
        if(selectedPaths.size()>1){
  		 editor.putString("Albummodback", selectedPaths.get(1));
  		 editor.commit();
        }
        if(selectedPaths.size()>2){
   		 editor.putString("Albummodeleft",selectedPaths.get(2));
   		 editor.commit();
        }
        if(selectedPaths.size()>3){
   		 editor.putString("Albummoderight",selectedPaths.get(3));
   		 editor.commit();
        }
        if(selectedPaths.size()>4){
   		 editor.putString("Albummodetop",selectedPaths.get(4));
   		 editor.commit();
        }
        if(selectedPaths.size()>5){
   		 editor.putString("Albummodebottom",selectedPaths.get(5));
   		 editor.commit();
        }
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.folderphotogrally);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Three columns share the screen width minus 8 dp. At 1080 px with dpToPx returning 24,
        // each column is 352 px.
        int columnWidth = (displaymetrics.widthPixels - MediaUtils.dpToPx(8, this)) / 3;
        bindButtons();
        gridView = (GridView) findViewById(R.id.gridView_1);
        extras = getIntent().getExtras();
        // The extras bundle and its data entry must be present; if either is missing, the
        // following dereference throws.
        folder = extras.getParcelable("data");
        adapter = new PhotoGridAdapter(this, folder.imagePaths, selectionListener, columnWidth);
        gridView.setAdapter(adapter);
        selectedLayout = (LinearLayout) findViewById(R.id.selected_image_layout);
        container = (RelativeLayout) findViewById(R.id.relativeLayout2);
        this.countButton = (Button) findViewById(R.id.button3);
        selectedViews = new HashMap<Integer, ImageView>();

        selectedPaths = new ArrayList<String>();
        imageLoader = new AlbumLoader(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        this.selectedPaths.clear();
        System.out.println("---filelist.clear() executed!");
        super.onDestroy();
    }
}
