// Stand-in for the e-book engine's settings store (the engine is not rebuilt here): the
// application creates it at start and keeps no reference, so it holds nothing.
package org.geometerplus.zlibrary.core.sqliteconfig;

import android.content.Context;

public final class ZLSQLiteConfig {

	public ZLSQLiteConfig(Context context) {
	}
}
