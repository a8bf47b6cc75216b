// Stand-in for the AdView banner SDK: the ad service is not rebuilt, so a request only reports a
// failure to its listener and the banner layout is an empty view that takes no room.
package com.kyview.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.kyview.interfaces.AdViewBannerListener;

public class AdViewBannerManager {
	private static AdViewBannerManager instance;

	public static AdViewBannerManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdViewBannerManager();
		}
		return instance;
	}

	public void requestAd(Activity activity, String key, AdViewBannerListener listener) {
		listener.onAdFailed(key);
	}

	/** A new empty view each call, so a caller can add it to its own layout; it shows no ad, so it is gone. */
	public View getAdViewLayout(Activity activity, String key) {
		View view = new View(activity);
		view.setVisibility(View.GONE);
		return view;
	}
}
