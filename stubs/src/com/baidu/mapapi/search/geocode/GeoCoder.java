// A stand-in for the Baidu map SDK's geocoder (outside code, written from its callers): there is no
// geocoding service here, so a reverse geocode answers, on the main thread, with an address made
// from the point itself (its coordinates as text, "lat,lng") at that point. One request is answered
// at a time: a new reverse geocode replaces one not yet answered, so the answer is for the latest
// point asked. The callers ask for no forward geocode, so the stand-in has none.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private Runnable pending;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (pending != null) {
			main.removeCallbacks(pending);
		}
		pending = new Runnable() {
			public void run() {
				pending = null;
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location));
				}
			}
		};
		main.post(pending);
		return true;
	}
}
