/*
 * Lets the user choose any image through a content picker, scales it to fit within 720x1280,
 * previews it, and on save stores it as a Base64 PNG string under "customBackgroundImage" in the
 * private "base64" preferences. initViews reads that same key back into the image view when the
 * screen is created. The select button starts request 201, whose result is decoded, scaled and
 * kept in the bitmap field before being shown. Save reads the image view's drawable rather than
 * the field, so it writes whatever is on screen, whether restored or newly picked.
 */
package com.braderia.wallpaper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.codec.binary.Base64;

import com.braderia.wallpaper.util.FrameUtils;

public class CustomBackgroundPhoto extends Activity implements OnClickListener{
	private Button selectButton=null;
	private Button saveButton=null;
	private ImageView imageView=null;
	/**
	 * Last image set by a result; request 201 recycles the old one before replacing it.
	 */
	private Bitmap bitmap = null;
	private SharedPreferences preferences = null;
	private void initViews(){
		selectButton=(Button) findViewById(R.id.btnSelectCBGImage);
		saveButton=(Button) findViewById(R.id.btnSaveCBGImage);
		imageView=(ImageView) findViewById(R.id.imageCBGview);
		selectButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		// Restoring is best-effort: any exception while reading or decoding is swallowed so the
		// screen still opens.
		try {
			preferences=getSharedPreferences("base64", MODE_PRIVATE);
			String imageBase64 = preferences.getString("customBackgroundImage", "");
			byte[] imageBytes;
			imageBytes = Base64.decodeBase64(imageBase64.getBytes());
			ByteArrayInputStream in1 = new ByteArrayInputStream(imageBytes);
			Drawable savedImage;
			savedImage = Drawable.createFromStream(in1,
					"customBackgroundImage");
			imageView.setImageDrawable(savedImage);
			in1.close();
		} catch (Exception e) {
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_background_photo);
		initViews();
		// Runs after setContentView because it looks up the banner's parent container in this
		// layout.
		FrameUtils.showBanner(this, (RelativeLayout)findViewById(R.id.custombackgroundphotoparent));
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, leaving the preview as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 201: {
				Uri originalUri = data.getData(); 
				ContentResolver cr = this.getContentResolver();
				try {
					// Decodes the full-size picture first; scaling happens only once its
					// dimensions are known.
					InputStream in = cr.openInputStream(originalUri);
					Bitmap picked = BitmapFactory.decodeStream(in);
					in.close();
					int width = picked.getWidth();
					int height = picked.getHeight();
					int newWidth = 0;
					int newHeight = 0;
					// Fit the picture within 720x1280, keeping its aspect ratio
					if(height * 720 > width * 1280) {
						// Taller than 9:16: e.g. 900x1920 scales by 1280/1920, giving 600x1280.
						newHeight = 1280;
						newWidth = (int)(width * ((float)newHeight/height));
					} else {
						// Otherwise the width sets the scale: e.g. 1920x1080 scales by 720/1920,
						// giving 720x405; 1080x1920 gives 720x1280 and a square 720x720.
						newWidth = 720;
						newHeight = (int)(height * ((float)newWidth/width));
					}
					// The previous bitmap's pixel memory is released once the new image has decoded,
					// so a failed pick keeps the previous one shown.
					if(bitmap!=null){
						bitmap.recycle();
					}
					bitmap = FrameUtils.scaleBitmap(picked, newWidth, newHeight);
				} catch (Exception e) {
					// The error is only logged; the preview below is still set from the field.
					System.out.println("TAG" + e.getMessage());
					e.printStackTrace();
				}

				imageView.setImageBitmap(bitmap);
				break;
			}
			// Takes a bitmap from the result's "data" extra as it is, without the 720x1280
			// scaling.
			case 202: {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					bitmap = bundle.getParcelable("data");
					imageView.setImageBitmap(bitmap);
				}
				break;
			}
			default:
				break;
			}
		}
	}
	@Override
	public void onClick(View view) {
		try{  
		switch (view.getId()) {
		case R.id.btnSelectCBGImage:

			Intent innerIntent = new Intent(); 
			innerIntent.setType("image/*");
			innerIntent.setAction(Intent.ACTION_GET_CONTENT);   
			innerIntent.addCategory(Intent.CATEGORY_OPENABLE);
	
			this.startActivityForResult(innerIntent, 201);  

			break;
		case R.id.btnSaveCBGImage:
			preferences=getSharedPreferences("base64", MODE_PRIVATE);
			Editor editor=preferences.edit();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
          
			// Casting the drawable throws if the view holds no BitmapDrawable; the outer catch
			// then swallows it, so nothing is committed and no toast appears.
			Drawable drawable = imageView.getDrawable();
			Bitmap bitmapsend = ((BitmapDrawable) drawable).getBitmap();
			// PNG is lossless, so the quality value is ignored and the stored pixels match the
			// preview.
			bitmapsend.compress(CompressFormat.PNG, 100, baos);
			
			/**
			 * 存储SharedPreferences
			 */
			String customBackgroundImage= new String(Base64.encodeBase64(baos.toByteArray()));
			editor.putString("customBackgroundImage",customBackgroundImage);
			// commit writes synchronously, so the value is stored before the success toast is
			// shown.
			editor.commit();
			Toast.makeText(CustomBackgroundPhoto.this,this.getResources().getString(R.string.save_successfully), Toast.LENGTH_LONG).show();
			baos.close();
			break;
		}
		}catch(Exception e){
			
		}
	}
}
