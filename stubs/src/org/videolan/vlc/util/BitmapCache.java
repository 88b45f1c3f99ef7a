// Stand-in for the VLC player's bitmap cache (the video player is not rebuilt here): a memory
// cache that the application empties when memory runs low.
package org.videolan.vlc.util;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapCache {
	private static BitmapCache instance;
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public void clear() {
		cache.evictAll();
	}
}
