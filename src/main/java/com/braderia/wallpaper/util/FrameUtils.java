/*
 * Static helpers for photo frames, ad banners and text sharing. loadFrameBitmap turns the
 * colorPhotoFrame preference into one of seven frame drawables, and getScaledFrame brings it to
 * 256x256. applyFrame brings a photo to the same size and, when frameEnabled is set and
 * frameBitmap is not null, passes it through FrameRenderer. The banner methods create an AdView,
 * attach it to a given view and request an ad, and shareText opens a chooser for plain text.
 */
package com.braderia.wallpaper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.braderia.wallpaper.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FrameUtils {
	
    /**
     * These are process-wide values read by applyFrame; callers set them, and both must be set for
     * a photo to be framed.
     */
    public static boolean frameEnabled = false;
    public static Bitmap frameBitmap;
    private static AdView bannerAd;

    public static Bitmap getScaledFrame(final Context context) {
        Bitmap bitmap = loadFrameBitmap(context);

        // Only sizes other than 256x256 are rescaled, so no new bitmap is created when the frame
        // already fits.
        if (bitmap.getWidth() != 256 || bitmap.getHeight() != 256)
            bitmap = scaleBitmap(bitmap, 256, 256);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix m = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: 512x384 scaled to
        // 256x256 uses factors 0.5 and about 0.667. The final true flag turns on filtering.
        m.postScale((float) wantedWidth / width, (float) wantedHeight / height);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
    }

    
    @SuppressWarnings("deprecation")
	public static Drawable applyFrame(Context context, Drawable photo) {
        if (FrameUtils.frameEnabled && FrameUtils.frameBitmap != null) {
        	
            FrameRenderer frameRenderer = new FrameRenderer(context);
            // The drawable must be a BitmapDrawable; any other type makes this cast throw
            // ClassCastException.
            Bitmap photoBmp = ((BitmapDrawable) photo).getBitmap();
            if (photoBmp.getWidth() != 256 || photoBmp.getHeight() != 256)
                photoBmp = FrameUtils.scaleBitmap(photoBmp, 256, 256);
            Bitmap photoBmpFramed = frameRenderer.render(photoBmp);

            photo = new BitmapDrawable(context.getResources(), photoBmpFramed);
        } else { 

        	// Without a frame the photo is only normalized to 256x256, and an already fitting
        	// drawable is returned as the same object.
        	Bitmap photoBmp = ((BitmapDrawable) photo).getBitmap();
            if (photoBmp.getWidth() != 256 || photoBmp.getHeight() != 256) {
                photoBmp = FrameUtils.scaleBitmap(photoBmp, 256, 256);
                photo = new BitmapDrawable(context.getResources(), photoBmp);
            }
        }
        return photo;
    }
    
    
  /**
   * The view must be a ViewGroup, and the new AdView replaces the one held in the static bannerAd.
   */
  public static void showBanner(Activity activity,View view) {
        bannerAd = new AdView(activity);

        // Set the ad size and ad unit ID.
        AdSize adSize=AdSize.BANNER ;
        bannerAd.setAdSize(adSize);
        bannerAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) view).addView(bannerAd, params);

        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        bannerAd.loadAd(adRequest);
    }
    
	
	
    public static void shareText(final Context context,final String text) {
        Intent share = new Intent(Intent.ACTION_SEND);

        share.putExtra(Intent.EXTRA_TEXT, text);
        share.setType("text/plain");

        context.startActivity(Intent.createChooser(share, context.getString(R.string.setting_share)));
    }

    /**
     * Each call builds a new AdView and adds it to the view, so repeated calls add more banners.
     */
    public static void loadBanner(AdView bannerAd,Activity activity,View view) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) view).addView(adView, params);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adView.loadAd(adRequest);

    }
    public static Bitmap loadFrameBitmap(final Context c) {
	SharedPreferences settings = c.getSharedPreferences("base64", Context.MODE_PRIVATE);
	String photoframe=settings.getString("colorPhotoFrame", "");
	 Bitmap frameBitmap=null;
    	// The values f1 to f7 choose the matching drawable. Any other stored value, a missing key
    	// or a failed decode falls back to f1.
    	if("f1".equals(photoframe)){
    		frameBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f1);
    	}else if("f2".equals(photoframe)){
    		frameBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f2);
    	}else if("f3".equals(photoframe)){
    		frameBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f3);
    	}else if("f4".equals(photoframe)){
    		frameBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f4);
    	}else if("f5".equals(photoframe)){
    		frameBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f5);
    	}else if("f6".equals(photoframe)){
    		frameBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f6);
    	}else if("f7".equals(photoframe)){
    		frameBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f7);
    	}
    	if(frameBitmap==null){
    		frameBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f1);
    	}
    	return frameBitmap;
    }

  }
