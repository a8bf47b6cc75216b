/*
 * Lets the user pick a gallery image, crop it to a square, preview it, and store it as Base64 PNG
 * text under "topImage" in the "base64" preferences. onCreate sets the layout, sets up a banner on
 * the root layout, then runs loadSavedImage to wire the buttons and restore the stored image. The
 * select button starts a pick request (203), whose URI cropImage turns into a crop request (204).
 * onActivityResult shows the returned bitmap. Saving reads back whatever the image view holds, so
 * both a new crop and the restored image can be saved.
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

import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

public class PhotoTop extends Activity implements View.OnClickListener {
	private SharedPreferences prefs;

	private Bitmap bitmap;
	private ImageView imageView;
	private Button selectButton, saveButton;


	// for ads

	private AdView adView;

	/**
	 * Needs setContentView to have run, since every view lookup depends on the inflated layout.
	 * Buttons are wired before the try block, so a failed decode of the stored text still leaves
	 * the screen usable.
	 */
	private void loadSavedImage() {
		selectButton = (Button) findViewById(R.id.btnSelectImage);
		saveButton = (Button) findViewById(R.id.btnSaveImage);
		imageView = (ImageView) findViewById(R.id.imageview);
		selectButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		try {

			prefs = getSharedPreferences("base64", Context.MODE_PRIVATE);
			String src = prefs.getString("topImage", "");
			byte[] data = Base64.decodeBase64(src.getBytes());
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					data);
			Drawable draw = Drawable.createFromStream(byteArrayInputStream,
					"topimage");
			imageView.setImageDrawable(draw);
			byteArrayInputStream.close();
		} catch (Exception e) {

		}
	}

	/**
	 * Asks a crop activity for a 1:1 region scaled to 256 by 256, returned as a bitmap in the
	 * extras because of return-data. Code 204 sends the reply to the second case below.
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
		this.startActivityForResult(intent, 204);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 203:
				try {

					// If the crop request throws, for example when no activity can handle it, the
					// user sees a toast instead.
					cropImage(data.getData());

				} catch (Exception ex) {

					Toast toast = Toast.makeText(this, this.getResources()
							.getString(R.string.no_activity_found),
							Toast.LENGTH_LONG);
					toast.show();
				}
				break;
			case 204:
				// The bitmap under "data" is only shown; it reaches the preferences only when the
				// save button is pressed.
				Bundle extras = data.getExtras();
				if (extras != null) {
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
				startActivityForResult(intent, 203);
				break;
			case R.id.btnSaveImage:

				prefs = getSharedPreferences("base64", Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				// The drawable must be a BitmapDrawable. A failed cast or compression is swallowed
				// by the outer catch, so neither a save nor a toast happens.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
						.getDrawable();
				bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG,
						100, byteArrayOutputStream);
				prefsPrivateEditor.putString("topImage", new String(Base64
						.encodeBase64(byteArrayOutputStream.toByteArray())));
				prefsPrivateEditor.commit();
				byteArrayOutputStream.close();

				Toast toast = Toast.makeText(this, this.getResources()
						.getString(R.string.save_successfully),
						Toast.LENGTH_LONG);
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
		setContentView(R.layout.photo_top);

		// for ads
		RelativeLayout allLayout = (RelativeLayout) findViewById(R.id.phototopparent);
		// The banner is set up before loadSavedImage runs.
		FrameUtils.loadBanner(adView, this, allLayout);
		loadSavedImage();

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
