/*
 * Lets the user pick one of seven frame drawables, preview it and keep it across launches. On
 * create it rebuilds the last saved image from the "base64" preferences, where the save branch of
 * onClick stores a Base64 JPEG under "photoFrame" and its frame name under "colorPhotoFrame". It
 * then fills frameIds by reflection, and that list feeds both the gallery adapter and the dialog's
 * OK handler, which swaps the preview and tags it "fN". Saving encodes whatever the preview shows
 * and sets "isPhotoFrameChanged". A banner is requested and attached to the ad container on
 * create.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.kyview.interfaces.AdViewBannerListener;
import com.kyview.manager.AdViewBannerManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class SelectPhotoFrame extends Activity implements View.OnClickListener,AdViewBannerListener{
	
	private ImageView photoView;
	private int selectedFrameId;
	/**
	 * Resource ids in lookup order f1..f7, so position p holds frame f(p+1) only while every
	 * earlier name was found; absent names are skipped rather than leaving a gap.
	 */
	private List<Integer> frameIds = new ArrayList<Integer>();
	private SharedPreferences prefs;
	private LinearLayout adLayout,adLayoutParent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_photoframe);
        
        Button btnSave = (Button) findViewById(R.id.btnSavePhotoFrame);
        Button btnSelect = (Button) findViewById(R.id.btnSelectPhotoFrame);
        photoView = (ImageView) findViewById(R.id.PhotoFrame);
        btnSave.setOnClickListener(this);
        btnSelect.setOnClickListener(this);
        
        try {
			prefs = this.getSharedPreferences("base64", Context.MODE_PRIVATE);
			// Reads the text written by the save branch and turns it back into bytes, then into a
			// drawable for the preview.
			String imageBase64 = prefs.getString("photoFrame", "");
			byte[] data = Base64.decodeBase64(imageBase64.getBytes());
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			photoView.setImageDrawable(Drawable.createFromStream(bais, "photoframe"));
			// The tag is null when nothing was saved yet, and the save branch writes that same
			// value back unchanged.
			photoView.setTag(R.id.tag_first, prefs.getString("colorPhotoFrame", null));
			bais.close();
        
        	// Collect the resource ids of the frames f1..f7 by field name
        	String tagPrefix = "f";
            // The outer loop runs by name, so list order is f1..f7 no matter how the fields are
            // declared; break stops at the first match.
            Field[] fields = R.drawable.class.getDeclaredFields();
            for (int i = 0; i < 7; i++)
            {
            	for (Field field : fields)
            	{
            		if((tagPrefix+(i+1)).equals(field.getName()))
            		{
            			// These fields are static, so getInt ignores its argument and returns the
            			// resource id.
            			int frameId = field.getInt(R.drawable.class);
                        frameIds.add(frameId);
            			break;
            		}
				}	
            }
		} catch (Exception e) {
		}
  
        
 		// Registers this activity as the banner listener before loadAd attaches the banner view.
 		AdViewBannerManager.getInstance(this).requestAd(this, "YOUR_ADVIEW_SDK_KEY", this);

 		loadAd("YOUR_ADVIEW_SDK_KEY");
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btnSavePhotoFrame:
				
				prefs = this.getSharedPreferences("base64", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				
				
				// If the preview holds another drawable type, the cast throws and the catch below
				// shows its message in the title.
				Bitmap bitmap = ((BitmapDrawable)photoView.getDrawable()).getBitmap();
				// Quality 50 of 100; JPEG keeps no alpha, so transparent frame areas are stored as
				// opaque pixels.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
				byte[] data = baos.toByteArray();
				// Base64 lets the binary JPEG be kept as a string preference; onCreate reverses
				// it.
				String imageBase64 = new String(Base64.encodeBase64(data));
				prefsEditor.putString("photoFrame", imageBase64);
				
				// The tag names the frame chosen here, or the saved one that the restored image shows.
				String tag_photoframe = (String) photoView.getTag(R.id.tag_first);
				System.out.println("---px_thumb:"+tag_photoframe);
				prefsEditor.putString("colorPhotoFrame", tag_photoframe);
				// Stored as the string "true", not a boolean, so readers must fetch it with
				// getString.
				prefsEditor.putString("isPhotoFrameChanged", "true");
				// commit writes synchronously, so the data is on disk before the success toast
				// shows.
				prefsEditor.commit();
				baos.close();
				Toast.makeText(SelectPhotoFrame.this, getResources().getString(R.string.save_successfully), Toast.LENGTH_LONG).show();
				
				break;
			case R.id.btnSelectPhotoFrame:
				LayoutInflater factory = getLayoutInflater();
				final View textGalleryView =  factory.inflate(R.layout.gallery, null);

				final Gallery textGallery =  (Gallery) textGalleryView.findViewById(R.id.gallery);
				textGallery.setAdapter(new PhotoFrameGalleryAdapter(this));		
				

				String selectPhotoFrame = getResources().getString(R.string.select_photoframe);
				new AlertDialog.Builder(SelectPhotoFrame.this)
						.setTitle(selectPhotoFrame)
						.setView(textGalleryView)
						.setPositiveButton(android.R.string.ok,	new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int whichButton)
							{
							
								// The highlighted gallery position indexes frameIds directly; the
								// name is rebuilt the same way the adapter tags its views, e.g.
								// position 2 gives "f3".
								photoView.setImageResource(frameIds.get(textGallery.getSelectedItemPosition()));
								String frameName = "f"+(textGallery.getSelectedItemPosition()+1);
								photoView.setTag(R.id.tag_first,frameName);
								selectedFrameId = frameIds.get(textGallery.getSelectedItemPosition());
							}
						})
						.setNegativeButton(android.R.string.cancel, null).show();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Failures in either branch, including the save cast, are reported only through the
			// activity title.
			this.setTitle("error:"+e.getMessage());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// adLayout stays null when loadAd found no such view in the layout.
			if (adLayout != null) {
				adLayout.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}		
	
	/**
	 * Looks up both ad containers, fetches the banner view for the key and moves it into adLayout.
	 * A view may have only one parent, so it is detached from any earlier one first or addView
	 * would throw.
	 */
	public void loadAd(final String key) {
		adLayoutParent = (LinearLayout) findViewById(R.id.adLayout_parent);
		adLayout = (LinearLayout) findViewById(R.id.adLayout);
		if (adLayout != null) {
			View adViewLayout = AdViewBannerManager.getInstance(this).getAdViewLayout(this, key);

			if (adViewLayout != null) {
				ViewGroup parent = (ViewGroup) adViewLayout.getParent();

				if (parent != null) {
					parent.removeAllViews();
				}
				adViewLayout.setTag(key);
				adLayout.addView(adViewLayout);
				adLayout.invalidate();
			}
		}
	}
	
	public void onAdClick(String key) {
		Log.i("AdBannerActivity", "onAdClick");
	}

	/**
	 * Clears the whole parent container, so the banner area stays empty afterwards.
	 */
	public void onAdClose(String key) {
		Log.i("AdBannerActivity", "onAdClose");
		
		if(adLayoutParent != null) adLayoutParent.removeAllViews();
	}

	public void onAdDisplay(String key) {
		Log.i("AdBannerActivity", "onDisplayAd");
	}

	@Override
	public void onAdFailed(String key) {
		Log.i("AdBannerActivity", "onAdFailed");
		
	}

	@Override
	public void onAdReady(String key) {
		Log.i("AdBannerActivity", "onAdReady");
	}
	
	/**
	 * Serves frameIds to the gallery: count is the list size, while item and id are just the
	 * position. getView builds a new ImageView on each call instead of reusing convertView.
	 */
	public class PhotoFrameGalleryAdapter extends BaseAdapter 
	{
	    private Context context;
	    int backgroundResId;
	    
	    public PhotoFrameGalleryAdapter(Context context) 
	    {
	        this.context = context;
	        // Reads index 0 of the Gallery1 styleable from the activity theme; 0 is the default
	        // when it is unset.
	        TypedArray typedArray = obtainStyledAttributes(R.styleable.Gallery1);
	        backgroundResId  =  typedArray.getResourceId(0, 0);
	        typedArray.recycle();
	    }
	    
	    public int getCount() {
	        return frameIds.size();
	    }
	    
	    public Object getItem(int position) {
	        return position;
	    }
	    
	    public long getItemId(int position) {
	        return position;
	    }
	    
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView imageView = new ImageView(context);
	        int resourceId = frameIds.get(position);
	        
	        imageView.setImageResource(resourceId);
	        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	        // Each thumbnail is fixed at 200 by 200 pixels and stretched to fit by FIT_XY.
	        imageView.setLayoutParams(new Gallery.LayoutParams(200, 200));
	        imageView.setBackgroundResource(backgroundResId);
	        imageView.setTag(R.id.tag_first, "f" + (position+1));
	        return imageView;
	    }
	}
}
