/*
 * Lets the user pick one of up to sixteen bundled thumbnails, p1_thumb to p16_thumb, in a gallery
 * dialog and save it as the background. onCreate restores the saved image and its thumbnail name,
 * then collects the drawable ids by reflection. GalleryAdapter and the dialog both index that id
 * list by position. Saving stores the image as Base64 JPEG under "bgImage" and the thumbnail name
 * under "color", and sets "isBGImageChanged" to "true" in the "base64" preferences.
 */
package com.braderia.wallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braderia.wallpaper.util.FrameUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class SelectBgimage extends Activity implements View.OnClickListener {
	private int selectedImageRes;
	private SharedPreferences prefs;
	private ImageView bgImageView;
	
	/**
	 * Filled once in onCreate and read by the adapter and the dialog's OK handler; position 0
	 * holds p1_thumb.
	 */
	private List<Integer> imageResIds = new ArrayList<Integer>();
	
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.btnSelectImage:
				final View inflatedView = getLayoutInflater().inflate(R.layout.gallery, null);
				final Gallery gallery = (Gallery) inflatedView.findViewById(R.id.gallery);
				
				gallery.setAdapter(new GalleryAdapter(this));
				String pick = getResources().getString(R.string.select_bg_pic);
				new AlertDialog.Builder(this)
				.setTitle(pick)
				.setView(inflatedView)
				.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog,
							    int whichButton) {
					
					// The gallery's selected position indexes imageResIds, and the tag name is
					// rebuilt from the same position.
					bgImageView.setImageResource(imageResIds.get(gallery.getSelectedItemPosition()));
					
					
					// Position 2 gives "p3_thumb", matching the tag GalleryAdapter puts on that
					// item.
					String px_thumb = "p"+(gallery.getSelectedItemPosition()+1)+"_thumb";
					
					
					bgImageView.setTag(R.id.tag_first, px_thumb);
					
					selectedImageRes = imageResIds.get(gallery.getSelectedItemPosition());
					
				    }
				}).setNegativeButton(android.R.string.cancel, null).show();
				break;
			case R.id.btnSaveImage:
				prefs = getSharedPreferences("base64", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				BitmapDrawable bitmapDrawable = (BitmapDrawable) bgImageView
						.getDrawable();
				// The background is stored as JPEG at quality 50, unlike the photo screens'
				// lossless PNG.
				bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.JPEG,
						50, byteArrayOutputStream);
				prefsPrivateEditor.putString("bgImage", new String(Base64
						.encodeBase64(byteArrayOutputStream.toByteArray())));
				
				
				
				// The tag names the thumbnail picked here, or the saved one that the restored image
				// shows.
				String px_thumb = (String)bgImageView.getTag(R.id.tag_first);
				
				System.out.println("---px_thumb:"+px_thumb);
				
				// The tag can be null when nothing was picked and no name was saved, and that null
				// is written as is.
				prefsPrivateEditor.putString("color",px_thumb);
				prefsPrivateEditor.putString("isBGImageChanged", "true");
				
				prefsPrivateEditor.commit();
				byteArrayOutputStream.close();
				
				Toast toast = Toast.makeText(this, this.getResources().getString(R.string.save_successfully), Toast.LENGTH_LONG);
				toast.show();
				break;
			}
		} catch (Exception ex) {
			// Failures show up in the activity title as "error:" followed by the message, not as a
			// toast.
			this.setTitle("error:"+ex.getMessage());
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bgimage);
		Button saveButton = (Button) findViewById(R.id.btnSaveImage);
		Button selectButton = (Button) findViewById(R.id.btnSelectImage);
		bgImageView = (ImageView) findViewById(R.id.BgImage);
		saveButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);
		
		try {
			prefs = getSharedPreferences("base64", Context.MODE_PRIVATE);
			String src = prefs.getString("bgImage", "");
			byte[] data = Base64.decodeBase64(src.getBytes());
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					data);
			Drawable draw = Drawable.createFromStream(byteArrayInputStream,
					"bgimage");
			bgImageView.setImageDrawable(draw);
			// Restoring the name with the image means saving again without picking keeps the same
			// "color" value.
			bgImageView.setTag(R.id.tag_first, prefs.getString("color", null));
			byteArrayInputStream.close();
			
			// collect the ids of p1_thumb .. p16_thumb in order
			Field[] resFieldList = R.drawable.class.getDeclaredFields();
			// For each number from 1 to 16, all R.drawable fields are scanned for the exact name.
			// Names with no field are skipped, so the list can hold fewer than 16 ids.
			for(int i=0;i<16;i++)
			{			
				for(Field f:resFieldList)
				{
					
					String resName = "p"+(i+1)+"_thumb";
					String fName = f.getName();
					if(resName.equals(fName))
					{
						imageResIds.add(f.getInt(R.drawable.class));	
						break;
					}
				}
			}
		} catch (Exception e) {
			
		}
		FrameUtils.showBanner(this, (RelativeLayout)findViewById(R.id.selectbgimageparent));
		
	}
	
/**
 * An inner class, so it can read imageResIds and call the activity's obtainStyledAttributes.
 */
public class GalleryAdapter extends BaseAdapter {
    	
	int backgroundRes;
        private Context context;

        public GalleryAdapter(Context c) {
            context = c;
            TypedArray attributes = obtainStyledAttributes(R.styleable.Gallery1);
            // The item background is the first resource in the Gallery1 styleable, or 0 if none is
            // set.
            backgroundRes = attributes.getResourceId(0, 0);
            attributes.recycle();
            
        }

        @Override
        public int getCount() {
            return imageResIds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	
        	// A new 200 by 150 stretched ImageView is built on every call; convertView is not
        	// reused.
        	ImageView image = new ImageView(context);
        	
        	image.setImageResource(imageResIds.get(position));
        	
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(new Gallery.LayoutParams(200, 150));
            image.setBackgroundResource(backgroundRes);
            
            String px_thumb = "p"+(position+1)+"_thumb";
            
            image.setTag(R.id.tag_first, px_thumb);
            
        	
            return image;
        }
    }
	
	
	
}
