// A stand-in for the Baidu map SDK's initialiser (outside code, written from its callers; no map
// service is rebuilt here): it keeps the application context, which BitmapDescriptorFactory uses.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
