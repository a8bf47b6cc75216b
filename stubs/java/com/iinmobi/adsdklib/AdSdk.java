// Stand-in for the iinmobi ad SDK: the ad service is not rebuilt, so no floating ad is shown.
package com.iinmobi.adsdklib;

import android.content.Context;

public class AdSdk {
	public static void initSdk(Context context) {
	}

	public static void dismissFloat(Context context) {
	}
}
