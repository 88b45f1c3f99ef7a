// Stand-in for the VLC player's audio helper (the video player is not rebuilt here): prepares the
// folder where cover art would be cached.
package org.videolan.vlc.gui.audio;

import android.content.Context;

import java.io.File;

public class AudioUtil {

	public static void prepareCacheFolder(Context context) {
		File cache = context.getExternalCacheDir();
		if (cache == null) {
			cache = context.getCacheDir();
		}
		File art = new File(cache, "art");
		if (!art.exists()) {
			art.mkdirs();
		}
	}
}
