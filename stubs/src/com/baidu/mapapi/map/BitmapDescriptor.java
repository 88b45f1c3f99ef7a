// A stand-in for the Baidu map SDK's marker icon (outside code, written from its callers): holds the
// bitmap; the stand-in map draws no icons, it uses the bitmap's size to hit-test taps on markers.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
