/*
 * Shows the current system wallpaper as a preview with two buttons: one opens the app's Setting
 * screen by class name, and the other closes this screen. Before showing the preview, onCreate
 * resolves this package's Wallpaper service and builds its WallpaperInfo, ignoring any parse
 * error.
 */
package com.braderia.wallpaper.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.braderia.wallpaper.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class WallpaperActivity extends Activity {

	private PackageManager mPM;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 100 with RESULT_OK closes the screen; any other result keeps it open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void showPreview() {
        Drawable currentwallpaper = WallpaperManager.getInstance(this).getDrawable();
        ImageView imageview = (ImageView) findViewById(R.id.imageview);
        imageview.setDrawingCacheEnabled(true);
        imageview.setImageDrawable(currentwallpaper);

        Button settingsButton = (Button) findViewById(R.id.randomize);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 
                  Intent settingsIntent = new Intent();
            	  // The target is named as a string, so renaming that class breaks this launch
            	  // without a compile error.
            	  settingsIntent.setClassName(getApplicationContext(), "com.braderia.wallpaper.Setting");
          		  startActivity(settingsIntent);
            }
        });

        Button cancelButton = (Button) findViewById(R.id.setwallpaper);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translucent_background);
        mPM = this.getPackageManager();
        Intent intent = new Intent("android.service.wallpaper.WallpaperService");
        
        intent.setClassName("com.braderia.wallpaper", "com.braderia.wallpaper.Wallpaper");
        // The WallpaperInfo object is not kept. XML or IO errors while reading its metadata are
        // swallowed, so the preview still appears.
        ResolveInfo ri = mPM.resolveService(intent, 0);
        try {
            new WallpaperInfo(this, ri);
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
        
        showPreview();
    }
}
