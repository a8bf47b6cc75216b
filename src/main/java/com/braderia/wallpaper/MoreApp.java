/*
 * Shows the app icon and a return button, then initializes the ad library and opens its
 * full-screen ad during creation. The firstResume flag lets the first onResume pass and finishes
 * the activity on any later one; destroy releases the library before the superclass.
 */
package com.braderia.wallpaper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.appflood.AppFlood;

public class MoreApp extends Activity implements OnClickListener {
	/**
	 * True only until the first onResume, which happens as the screen first opens.
	 */
	private boolean firstResume = true;
	private Button returnButton = null;
	private ImageView imageView = null;

	private void initViews() {
		returnButton = (Button) findViewById(R.id.btnReturn);
		imageView = (ImageView) findViewById(R.id.for_more_imageview);
		returnButton.setOnClickListener(this);
		
        Drawable drawable = getResources().getDrawable(R.drawable.icon);
        imageView.setImageDrawable(drawable);
	}

	@Override
	public void onClick(View view) {
		// The return button is the only view registered here, so any click closes the screen.
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.for_moreapp);
        initViews();
        
		AppFlood.initialize(this, "YOUR_APPFLOOD_APP_KEY", "YOUR_APPFLOOD_SECRET_KEY", 159);
		AppFlood.showFullScreen(this);
	}

	@Override
	protected void onDestroy() {
		AppFlood.destroy();
		super.onDestroy();
	}

	// Close this screen when returning to it after the full-screen ad
	@Override
	protected void onResume() {
		super.onResume();
		if(firstResume){
			firstResume = false;
		} else {
			finish();
		}
	}

}
