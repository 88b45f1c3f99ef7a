// Stand-in for the VLC player's media library (the video player is not rebuilt here): the
// application only makes sure the single instance exists.
package org.videolan.vlc;

public class MediaDatabase {
	private static MediaDatabase instance;

	public static synchronized MediaDatabase getInstance() {
		if (instance == null) {
			instance = new MediaDatabase();
		}
		return instance;
	}
}
