/*
 * Activity that shows the about layout, initializing the ad SDK on creation and calling its
 * dismissFloat when destroyed.
 */
package com.braderia.wallpaper;

import android.app.Activity;
import android.os.Bundle;

import com.iinmobi.adsdklib.AdSdk;

public class About extends Activity {
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    AdSdk.initSdk(this);
	    setContentView(R.layout.about);
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AdSdk.dismissFloat(this);
	}
}
