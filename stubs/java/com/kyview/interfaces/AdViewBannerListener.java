// Stand-in for the AdView banner SDK's listener interface: the callbacks the screens implement.
package com.kyview.interfaces;

public interface AdViewBannerListener {
	void onAdClick(String key);

	void onAdClose(String key);

	void onAdDisplay(String key);

	void onAdFailed(String key);

	void onAdReady(String key);
}
