// Stand-in for the AppFlood ad SDK: the ad service is not rebuilt, so no full-screen ad is shown.
package com.appflood;

import android.content.Context;

public class AppFlood {
	public static void initialize(Context context, String appKey, String secretKey, int adType) {
	}

	public static void showFullScreen(Context context) {
	}

	public static void destroy() {
	}
}
