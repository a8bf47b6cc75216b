/*
 * Lets the user pick a gallery image, crop it to a square, preview it, and store it as Base64 PNG
 * text under "rightImage" in the "base64" preferences. onCreate inflates the layout, runs
 * loadSavedImage to wire the buttons and show the stored image, then adds a banner. The select
 * button starts a pick request (213). Its result goes to cropImage, which starts a crop request
 * (214), and the returned bitmap is shown in the image view. Saving encodes whatever the image
 * view currently shows, so a fresh crop and a reloaded image are stored the same way.
 */
package com.braderia.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.braderia.wallpaper.util.FrameUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

public class PhotoRight extends Activity implements View.OnClickListener{
	private SharedPreferences prefs;
	
	
	private Bitmap bitmap;
	private ImageView imageView;
	private Button selectButton,saveButton;
	/**
	 * Wires both buttons, then decodes the stored text back into a drawable, the reverse of the
	 * save branch in onClick. It needs the layout already set. Decoding errors are swallowed, so
	 * the buttons still work.
	 */
	private void loadSavedImage(){
		selectButton = (Button) findViewById(R.id.btnSelectImage);
		saveButton = (Button) findViewById(R.id.btnSaveImage);
		imageView = (ImageView) findViewById(R.id.imageview);
		selectButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		try{
					prefs = getSharedPreferences("base64",Context.MODE_PRIVATE);
					String src = prefs.getString("rightImage", "");
					byte[] data = Base64.decodeBase64(src.getBytes());
					ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
					Drawable draw = Drawable.createFromStream(byteArrayInputStream, "rightimage");
					imageView.setImageDrawable(draw);
					byteArrayInputStream.close();
				}catch(Exception e){
					
				}
	}
	
	/**
	 * Requests a 1:1 crop scaled to 256 by 256, and return-data asks for the bitmap in the reply
	 * extras rather than a file. Code 214 routes that reply back to onActivityResult.
	 */
	public void cropImage(Uri path) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(path, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		this.startActivityForResult(intent, 214);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK){
			switch(requestCode){
			case 213:
				try{	
					
					
					// If the crop cannot start, for example because no activity handles it, the
					// failure is shown as a toast.
					cropImage(data.getData());
					
				}catch(Exception ex){
					
					Toast toast = Toast.makeText(this,this.getResources().getString(R.string.no_activity_found), Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			case 214:
				// The cropped bitmap is only displayed here; nothing is stored until the save
				// button is pressed.
				Bundle extras = data.getExtras();
				if(extras!=null){
					bitmap = extras.getParcelable("data");
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.btnSelectImage:
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 213);
				break;
			case R.id.btnSaveImage:
				
				prefs = getSharedPreferences("base64",Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// The cast expects a BitmapDrawable. Any exception in this branch is dropped by
				// the outer catch, and then no success toast appears.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
				bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
				// PNG at quality 100 keeps the image lossless, and Base64 turns the bytes into
				// text because a preference string holds only text.
				prefsPrivateEditor.putString("rightImage", new String(Base64.encodeBase64(byteArrayOutputStream.toByteArray())));
				prefsPrivateEditor.commit();
				byteArrayOutputStream.close();
				
				Toast toast = Toast.makeText(this,this.getResources().getString(R.string.save_successfully), Toast.LENGTH_LONG);
				toast.show();
				break;

			}
		} catch (Exception ex) {

		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_right);
		loadSavedImage();
		FrameUtils.showBanner(this, (RelativeLayout)findViewById(R.id.photorightparent));
		
		
	}
	
}
