// Stand-in for the e-book engine's library object (the engine is not rebuilt here): created at
// start with the application, which ZLResource uses to read its assets.
package org.geometerplus.zlibrary.ui.android.library;

import android.app.Application;

public final class ZLAndroidLibrary {
	private static ZLAndroidLibrary ourInstance;
	private final Application myApplication;

	public ZLAndroidLibrary(Application application) {
		myApplication = application;
		ourInstance = this;
	}

	public static ZLAndroidLibrary Instance() {
		return ourInstance;
	}

	public Application getApplication() {
		return myApplication;
	}
}
