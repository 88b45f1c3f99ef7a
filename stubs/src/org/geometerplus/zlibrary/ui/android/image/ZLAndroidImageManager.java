// Stand-in for the e-book engine's image manager (the engine is not rebuilt here): the
// application creates it at start and keeps no reference, so it holds nothing.
package org.geometerplus.zlibrary.ui.android.image;

public final class ZLAndroidImageManager {

	public ZLAndroidImageManager() {
	}
}
