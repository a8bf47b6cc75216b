/*
 * Picks a gallery image, has the system crop action cut a 256x256 square from it, previews the
 * square and on save stores it as a Base64 PNG under "frontImage" in the shared "base64"
 * preferences. The pick returns as 207 and its URI feeds startCrop; the crop returns as 208 with
 * the bitmap in the extras. initViews restores the stored string when the screen is created, and
 * save encodes whatever drawable the view currently holds.
 */
package com.braderia.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.apache.commons.codec.binary.Base64;

import com.braderia.wallpaper.util.FrameUtils;

public class PhotoFront extends Activity implements OnClickListener {
	private Button selectButton = null;
	private Button saveButton = null;
	private ImageView imageView = null;
	private Bitmap bitmap = null;
	private SharedPreferences preferences = null;

	private void initViews() {
		selectButton = (Button) findViewById(R.id.btnSelectImage);
		saveButton = (Button) findViewById(R.id.btnSaveImage);
		imageView = (ImageView) findViewById(R.id.imageview);
		selectButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		try {
			// Reads the key that save writes; any exception during decoding is swallowed so
			// creation continues.
			preferences = getSharedPreferences("base64", MODE_PRIVATE);
			String imageBase64 = preferences.getString("frontImage", "");
			byte[] imageBytes;
			imageBytes = Base64.decodeBase64(imageBase64.getBytes());
			ByteArrayInputStream in1 = new ByteArrayInputStream(imageBytes);
			Drawable savedImage;
			savedImage = Drawable.createFromStream(in1,
					"frontimage");
			imageView.setImageDrawable(savedImage);
			in1.close();
		} catch (Exception e) {
		}
	}

	/*
	 * 裁剪
	 */
	public void startCrop(Uri uri) {
		// Because return-data is true, the 256x256 crop is returned in the result's "data" extra
		// rather than written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		// 208 sends the crop result to the second case in onActivityResult.
		startActivityForResult(intent, 208);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a cancelled pick or crop, are ignored and the preview stays.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 207:
				Uri uri;

				try {

					uri = data.getData();
					// startActivityForResult throws if nothing handles the crop action, and the
					// catch shows a toast.
					startCrop(uri);
				} catch (Exception e) {

					Toast.makeText(
							PhotoFront.this,
							this.getResources().getString(
									R.string.no_activity_found),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 208:
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// Kept in the field and shown; with no extras the preview is unchanged.
					bitmap = bundle.getParcelable("data");
					imageView.setImageBitmap(bitmap);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.btnSelectImage:

				Intent innerIntent = new Intent(Intent.ACTION_PICK);

				innerIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");

				startActivityForResult(innerIntent, 207);

				break;
			case R.id.btnSaveImage:
				preferences = getSharedPreferences("base64", MODE_PRIVATE);
				Editor editor = preferences.edit();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				Drawable drawable = imageView.getDrawable();
				// Throws when the view's drawable is not a BitmapDrawable; the outer catch hides
				// it, so nothing is saved and no toast is shown.
				Bitmap bitmapsend = ((BitmapDrawable) drawable).getBitmap();
				// Lossless PNG ignores the quality value.
				bitmapsend.compress(CompressFormat.PNG, 100, baos);

				/**
				 * 存储SharedPreferences
				 */
				String frontImage  = new String(Base64.encodeBase64(baos.toByteArray()));
				editor.putString("frontImage",frontImage );
				// commit writes synchronously, before the success toast appears.
				editor.commit();
				baos.close();
				Toast.makeText(
						PhotoFront.this,
						this.getResources().getString(
								R.string.save_successfully),
						Toast.LENGTH_LONG).show();
				break;
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_front);
		initViews();
		// Runs after the layout is set, since it looks up the banner's parent container.
		FrameUtils.showBanner(this, (RelativeLayout)findViewById(R.id.photofrontparrent));
	}
}
