/*
 * Lets the user pick a picture from the media store, passes it through a square crop activity,
 * shows the result and saves it on request. Request code 215 is the pick and 216 is the crop;
 * onActivityResult chains the one into the other, and the crop hands its bitmap back in the "data"
 * extra. onCreate shows the saved picture again, and onClick either starts the pick or encodes
 * whatever bitmap is shown.
 */
package com.braderia.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * The one-photo tab of SelectPhotos: the picked picture, cropped square, goes on all six faces. It
 * is saved as a Base64 PNG under "singleImage" in the "base64" preferences file.
 */
public class Tab0 extends Activity implements OnClickListener {
	private ImageView imageView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab0);
		imageView = (ImageView) findViewById(R.id.imageview);
		findViewById(R.id.btnSelectImage).setOnClickListener(this);
		findViewById(R.id.btnSaveImage).setOnClickListener(this);
		// The saved picture is shown again; with none stored the stream is empty and nothing shows.
		String saved = getSharedPreferences("base64", MODE_PRIVATE).getString("singleImage", "");
		// Base64 text back to PNG bytes, which createFromStream then decodes into a drawable.
		ByteArrayInputStream in = new ByteArrayInputStream(Base64.decodeBase64(saved.getBytes()));
		imageView.setImageDrawable(Drawable.createFromStream(in, "singleimage"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or crop leaves the shown picture as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 215) {
			// The picked picture goes to the crop step, as in PhotoBack; no picture or no crop app
			// gives the toast.
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(data.getData(), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// A 1:1 crop delivered at 256x256 pixels.
				intent.putExtra("outputX", 256);
				intent.putExtra("outputY", 256);
				intent.putExtra("noFaceDetection", true);
				// Asks the crop activity to put the bitmap itself into the result extras, where
				// the 216 branch reads it under "data".
				intent.putExtra("return-data", true);
				startActivityForResult(intent, 216);
			} catch (Exception e) {
				Toast.makeText(this, getResources().getString(R.string.no_activity_found), Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == 216 && data.getExtras() != null) {
			imageView.setImageBitmap((Bitmap) data.getExtras().getParcelable("data"));
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btnSelectImage) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 215);
			return;
		}
		// Only a shown bitmap can be saved; anything else stores nothing.
		if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((BitmapDrawable) imageView.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
		SharedPreferences.Editor editor = getSharedPreferences("base64", MODE_PRIVATE).edit();
		// This is the key onCreate reads, so the next visit shows this picture.
		editor.putString("singleImage", new String(Base64.encodeBase64(out.toByteArray())));
		// commit writes synchronously before the toast reports success.
		editor.commit();
		Toast.makeText(this, getResources().getString(R.string.save_successfully), Toast.LENGTH_LONG).show();
	}
}
