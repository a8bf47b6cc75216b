// Stand-in for the Google Mobile Ads banner view: the ad service is not rebuilt here, so this view
// stays empty, shows no ad and takes no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * A plain View; Google's AdView is a ViewGroup.
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** No ad service is reached, so nothing is loaded. */
	public void loadAd(AdRequest request) {
	}
}
